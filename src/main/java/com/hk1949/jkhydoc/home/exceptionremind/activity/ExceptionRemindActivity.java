/*
 * Shows a paged list of alert messages with pull-down refresh and pull-up loading of more pages.
 * onCreate builds the views, the adapter, the listeners and the request proxy, then shows a
 * progress dialog and asks for page 1. rqException cancels any pending request and posts the page
 * number with a fixed page size. onResult reads result/data/objectList and appends the messages to
 * the shared list, clearing it first after a pull-down. Tapping a row opens the blood-pressure,
 * blood-sugar or BF analysis screen that matches its monitor type, passing the person info along.
 */
package com.hk1949.jkhydoc.home.exceptionremind.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.business.params.NotifyMessageParamCreator;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.exceptionremind.adapter.ExceptionRemindAdapter;
import com.hk1949.jkhydoc.home.exceptionremind.data.net.NotifyMessageUrl;
import com.hk1949.jkhydoc.home.healthmonitor.ui.activity.BFDataAnalysisActivity;
import com.hk1949.jkhydoc.home.healthmonitor.ui.activity.BPDataAnalysisActivity;
import com.hk1949.jkhydoc.home.healthmonitor.ui.activity.BSDataAnalysisActivity;
import com.hk1949.jkhydoc.model.SystemMsg;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.List;

/**
 *  异常提醒
 */
public class ExceptionRemindActivity extends BaseActivity {

    private CommonTitle mCtTitle;
    private LinearLayout mLlEmpty;
    private PullToRefreshListView mLvExceptionRemind;
    private ExceptionRemindAdapter mExceptionRemindAdapter;

    /**
     * The adapter holds this same list, so clear/addAll followed by notifyDataSetChanged updates
     * the rows in place.
     */
    private List<SystemMsg> mSystemMsg = new ArrayList<>();

    private JsonRequestProxy mRqException;

    /**
     * The page last requested; it starts at 1, goes up on pull-up and goes back down if that
     * request fails.
     */
    private int mPageNo = FIRST_PAGE_NO;
    /**
     * True after a pull-down, so the next result replaces the list; false for load-more, which
     * appends.
     */
    private boolean mNeedClear = false;

    private static final int FIRST_PAGE_NO = 1;
    private static final int PAGE_COUNT = 20;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception_remind);

        initView();
        initValue();
        initEvent();
        // initRequest must run before rqException because it creates mRqException, and initView
        // must run before initValue because the adapter is attached to the view.
        initRequest();

        showProgressDialog("加载中...");
        rqException(mPageNo);
    }

    @Override
    protected void initView() {
        mCtTitle = (CommonTitle)findViewById(R.id.ct_title);

        mLvExceptionRemind = (PullToRefreshListView)findViewById(R.id.lv_exception_remind);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);

        // The inner ListView shows mLlEmpty while the adapter has no rows.
        mLvExceptionRemind.getRefreshableView().setEmptyView(mLlEmpty);
    }

    @Override
    protected void initValue() {
        mExceptionRemindAdapter = new ExceptionRemindAdapter(ExceptionRemindActivity.this
                , mSystemMsg);

        mLvExceptionRemind.setAdapter(mExceptionRemindAdapter);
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

        mLvExceptionRemind.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mNeedClear = true;
                mLvExceptionRemind.setRefreshing();
                mPageNo = FIRST_PAGE_NO;
                rqException(mPageNo);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mNeedClear = false;
                mLvExceptionRemind.setRefreshing();
                mPageNo +=1;
                rqException(mPageNo);
            }

        });

        mLvExceptionRemind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position-1 maps the clicked row to mSystemMsg, treating the list's first row as
                // a header rather than data.
                switch (mSystemMsg.get(position-1).getMonitorType()) {
                    // Monitor types 1, 2 and 3 open the BP, BS and BF screens; any other type does
                    // nothing.
                    case 1:

                        intent.setClass(getActivity(), BPDataAnalysisActivity.class);
                        intent.putExtra("key_person", mSystemMsg.get(position-1).getPersonInfo());
                        startActivity(intent);
                        break;
                    case 2:

                        intent.setClass(getActivity(), BSDataAnalysisActivity.class);
                        intent.putExtra("key_person", mSystemMsg.get(position-1).getPersonInfo());
                        startActivity(intent);
                        break;
                    case 3:

                        intent.setClass(getActivity(), BFDataAnalysisActivity.class);
                        intent.putExtra("key_person", mSystemMsg.get(position-1).getPersonInfo());
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initRequest() {
        // The URL carries the token read once here, so every later page request reuses it.
        mRqException = new JsonRequestProxy(this
                , NotifyMessageUrl.getMessage(mUserManager.getToken(getActivity())));
        mRqException.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String jsonString) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                mLvExceptionRemind.onRefreshComplete();
                ToastFactory.showToast(ExceptionRemindActivity.this, StringUtil.isNull(erroMessage) ? "网络不好，请重试!" : erroMessage);
                // A failed load-more rolls the page back, so the next pull-up asks for the same
                // page again; for example a failed page 3 resets to 2.
                if (!mNeedClear && mPageNo > FIRST_PAGE_NO) {
                    mPageNo -= 1;
                }
            }

            @Override
            public void onResponseLocal(String jsonString) {

            }

            @Override
            public void onResult(String result) {
                // onResult hides the dialog and ends the refresh; the list changes only when
                // result equals "success", and otherwise the old rows stay.
                hideProgressDialog();
                if (mLvExceptionRemind.isRefreshing()) {
                    mLvExceptionRemind.onRefreshComplete();
                }

                if ("success".equals(mDataParser.getValue(result, "result", String.class))) {
                    String data = mDataParser.getValue(result, "data", String.class);
                    String arrStr = mDataParser.getValue(data, "objectList", String.class);

                    if (mNeedClear) {
                        mSystemMsg.clear();
                    }

                    mSystemMsg.addAll(mDataParser.parseList(arrStr, SystemMsg.class));
                    mExceptionRemindAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void rqException(int pageNo) {
        // Cancels any pending request before posting, so rapid pulls do not leave two pages in
        // flight.
        mRqException.cancel();
        // Sends the doctor id as a string, the page number and PAGE_COUNT, which is 20 per page.
        mRqException.post(mDataParser.toDataStr(NotifyMessageParamCreator.createGetMessageParams(mUserManager.getDoctorIdNo() + ""
                , pageNo, PAGE_COUNT)));
    }
}
