/*
 * Shows a searchable, paged list of health education materials and opens a chosen item in a web
 * viewer. One reusable JSON request proxy fills the list. rqHealthEducation posts the search text,
 * page size and page number, and the listener set in initRequest ends the refresh spinner and then
 * replaces or appends rows. Pull-down and the search icon restart at page 1 and mark the list to
 * be replaced, while pull-up moves to the next page and appends. mPageNo is changed before each
 * request is sent and is stepped back when a later page fails.
 */
package com.hk1949.jkhydoc.discovery.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.activity.WebViewer;
import com.hk1949.jkhydoc.discovery.data.net.DoctorEducationUrl;
import com.hk1949.jkhydoc.discovery.ui.adapter.ContentHealthEducateAdapter;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.model.HealthEducation;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DiscoveryHealthEducateFragment extends DiscoveryDataFragment {
    /**
     * Rows asked for per page, sent as pageCount.
     */
    private static final int PAGE_COUNT = 20;
    private static final int FIRST_PAGE_NO = 1;
    private EditText mEtSearchContent;
    private ImageView mIvSearch;
    private LinearLayout mLlEmpty;
    private PullToRefreshListView mLvHealthEducate;
    private ContentHealthEducateAdapter mContentHealthEducateAdapter;
    private ArrayList<HealthEducation> mHealthEducates = new ArrayList<>();
    private JsonRequestProxy mRqHealthEducate;
    /**
     * Page number most recently sent. When a later page fails it is decremented, so the next
     * pull-up asks for that same page again.
     */
    private int mPageNo = FIRST_PAGE_NO;
    /**
     * True when the next successful response should replace the list (pull-down or search) rather
     * than append to it (pull-up).
     */
    private boolean mNeedClear = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_discovery_health_educate, container,
                false);
        initView(rootView);
        initValue();
        initEvent();
        initRequest();
        // Initial load of page 1. initRequest must already have run, or mRqHealthEducate would
        // still be null here.
        rqHealthEducation(mPageNo);
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        mLvHealthEducate = (PullToRefreshListView) rootView.findViewById(R.id.lv_health_educate);
        mEtSearchContent = (EditText) rootView.findViewById(R.id.et_search_content);
        mIvSearch = (ImageView) rootView.findViewById(R.id.iv_search);
        mLlEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);

        // The empty layout is attached to the inner ListView, so it shows whenever the adapter has
        // no rows.
        mLvHealthEducate.getRefreshableView().setEmptyView(mLlEmpty);
    }

    @Override
    protected void initValue() {
        mContentHealthEducateAdapter = new ContentHealthEducateAdapter(getActivity(),
                mHealthEducates);
        mLvHealthEducate.setAdapter(mContentHealthEducateAdapter);
    }

    @Override
    protected void initEvent() {
        mLvHealthEducate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long
                    pos) {
                // The row is looked up with the id argument cast to int. The detail page URL is
                // the current host plus a fixed path and the material's id.
                HealthEducation healthEducation = mHealthEducates.get((int) pos);
                String fileURL = URL.getHost() +
                        "/assistantweb/detail/docMaterialShare.html?doctorEduMaterialId=" +
                        healthEducation.getId();
                Intent intent = new Intent(getActivity(), WebViewer.class);
                intent.putExtra("title", healthEducation.getEduTitle());
                intent.putExtra("URL", fileURL);
                startActivity(intent);
            }
        });

        mLvHealthEducate.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView>
                                                            refreshView) {
                        // Both fields are set before sending because the response handler reads
                        // them to decide whether to clear the list.
                        mNeedClear = true;
                        mLvHealthEducate.setRefreshing();
                        mPageNo = FIRST_PAGE_NO;
                        rqHealthEducation(mPageNo);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView>
                                                          refreshView) {
                        mNeedClear = false;
                        mLvHealthEducate.setRefreshing();
                        // The page is advanced before the request goes out and the handler
                        // decrements it on failure. Example: on page 1, a pull-up sends pageNo 2,
                        // and a failed or non-success reply sets mPageNo back to 1.
                        mPageNo = mPageNo + 1;
                        rqHealthEducation(mPageNo);
                    }
                });

        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search always restarts at page 1 with the box's current text and replaces the
                // list. Either response callback hides the progress dialog.
                KeyBoardUtil.hideKeyboard(getActivity());
                showProgressDialog("加载中...");
                mPageNo = FIRST_PAGE_NO;
                mNeedClear = true;
                rqHealthEducation(mPageNo);
            }
        });
    }

    @Override
    protected void initRequest() {
        // The endpoint is built once from the user's token, so every later page and search uses
        // the token read here.
        mRqHealthEducate = new JsonRequestProxy(DoctorEducationUrl.queryDoctorEducation(mUserManager.getToken
                (getActivity())));
        mRqHealthEducate.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String result) {
                hideProgressDialog();
                // Both callbacks close the dialog and the pull spinner first, so the UI is
                // released whether or not the data can be used.
                if (mLvHealthEducate.isRefreshing()) {
                    mLvHealthEducate.onRefreshComplete();
                }

                String result1 = mDataParser.getValue(result, "result", String.class);
                if ("success".equals(result1)) {
                    String data = mDataParser.getValue(result, "data", String.class);
                    String objectList = mDataParser.getValue(data, "objectList", String.class);
                    // The list is cleared only after a successful response, so a failed refresh
                    // keeps the old rows on screen.
                    if (mNeedClear) {
                        mHealthEducates.clear();
                    }
                    mHealthEducates.addAll(mDataParser.parseList(objectList, HealthEducation.class));
                    mContentHealthEducateAdapter.notifyDataSetChanged();
                } else if (!mNeedClear && mPageNo > FIRST_PAGE_NO) {
                    mPageNo = mPageNo - 1;
                }
            }

            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                if (mLvHealthEducate.isRefreshing()) {
                    mLvHealthEducate.onRefreshComplete();
                }
                // Same rollback rule as a non-success result: a transport error on an appended
                // page lets the next pull-up retry that page.
                if (!mNeedClear && mPageNo > FIRST_PAGE_NO) {
                    mPageNo = mPageNo - 1;
                }
                ToastFactory.showToast(getActivity(), erroMessage, "获取失败");
            }
        });
    }

    @Override
    public String getTitle() {
        return "健康教育";
    }

    protected void rqHealthEducation(int pageNo) {
        // Every call reuses the one proxy, calling cancel before post. The search text is read
        // from the box for every page, so editing it between pull-ups changes what later pages are
        // filtered by.
        mRqHealthEducate.cancel();
        Map<String, Object> map = new HashMap<>();
        map.put("search", mEtSearchContent.getText().toString());
        map.put("pageCount", PAGE_COUNT);
        map.put("pageNo", pageNo);
        mRqHealthEducate.post(mDataParser.toDataStr(map));
    }
}
