/*
 * Shows a read-only list of report items for the visit whose id arrives in the "visitIdNo" intent
 * extra. onCreate finds the views, binds the adapter to mSavedItems, builds the request and then
 * posts it. A successful response clears and refills that same list in place, then tells the
 * adapter to redraw. initRequest must run before requestSavedItems, because the request object it
 * posts is created there.
 */
package com.hk1949.jkhydoc.home.mysign.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.mysign.adapter.PaperReportDetailAdapter;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.DictPhysicalItem;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.net.HaPhysicalVisitUrl;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.List;

public class DisplayPaperReportActivity extends BaseActivity {

    private CommonTitle mCtTitle;
    private ListView mLvItems;
    private PaperReportDetailAdapter mPaperReportDetailAdapter;
    /**
     * The list handed to the adapter; it is refilled in place and never replaced.
     */
    private List<DictPhysicalItem> mSavedItems = new ArrayList<>();

    /**
     * Stays -1 when the intent carries no extra, and is passed unchanged into the query URL.
     */
    private int visitIdNo = -1;

    private JsonRequestProxy rqSavedItems;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_paper_report);

        visitIdNo = getIntent().getIntExtra("visitIdNo", -1);

        initView();
        initValue();
        initEvent();
        initRequest();

        requestSavedItems();
    }

    @Override
    protected void initView() {
        mCtTitle = (CommonTitle) findViewById(R.id.ct_title);
        mLvItems = (ListView) findViewById(R.id.lv_items);
    }

    @Override
    protected void initValue() {
        mPaperReportDetailAdapter = new PaperReportDetailAdapter(this,mSavedItems);
        mLvItems.setAdapter(mPaperReportDetailAdapter);
    }

    @Override
    protected void initEvent() {
        mCtTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    @Override
    protected void initRequest() {
        // The URL is fixed at creation with the current token and visitIdNo, so visitIdNo must be
        // read first (as onCreate does).
        rqSavedItems = new JsonRequestProxy(HaPhysicalVisitUrl.queryReportByVisitId(mUserManager.getToken(getActivity()), visitIdNo));
        rqSavedItems.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                // On error only the dialog is dismissed; the list keeps what it showed.
                hideProgressDialog();
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                // Only a "success" result changes the list, e.g.
                // {"result":"success","data":{"itemInfos":[...]}} yields one row per itemInfos
                // entry; any other result leaves it untouched.
                if ("success".equals(mDataParser.getValue(response.toString(), "result", String.class))) {
                    String data = mDataParser.getValue(response, "data", String.class);
                    String arrStr = mDataParser.getValue(data, "itemInfos", String.class);
                    // Clearing first keeps a repeated response from duplicating rows.
                    mSavedItems.clear();
                    mSavedItems.addAll(mDataParser.parseList(arrStr, DictPhysicalItem.class));
                    mPaperReportDetailAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void requestSavedItems() {
        // Cancels any pending call so only the newest response fills the list.
        rqSavedItems.cancel();
        showProgressDialog("");
        rqSavedItems.post();
    }
}
