/*
 * Lists today's follow-up records for the signed-in doctor, with pull-to-refresh paging. Each
 * request asks for one page covering the start to the end of the current day. A pull-down resets
 * to page 1 and replaces the list; a pull-up asks for the next page and appends. When a request
 * fails, a pull-up's page number is rolled back. Tapping a row opens FollowUpActivity with that
 * Followup.
 */
package com.hk1949.jkhydoc.home.order.ui.activity;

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
import com.hk1949.jkhydoc.business.params.DoctorPrivateRecordParamCreator;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.order.data.net.DoctorPrivateRecordUrl;
import com.hk1949.jkhydoc.model.Followup;
import com.hk1949.jkhydoc.utils.CalendarUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 今日随访列表
 */
public class TodayFollowupActivity extends BaseActivity {
    /**
     * Page size sent with every query.
     */
    private static final int PAGE_COUNT = 20;
    private static final int FIRST_PAGE_NO = 1;

    private CommonTitle mCtTitle;
    private PullToRefreshListView mLvTodayFollowup;
    private LinearLayout mLlEmpty;

    private List<Followup> mFollowups = new ArrayList<>();
    private TodayFollowupAdapter mTodayFollowupAdapter;
    /**
     * Current 1-based page; changed by the pull listeners and rolled back on failure.
     */
    private int mPageNo = FIRST_PAGE_NO;
    private JsonRequestProxy mRqTodayFollowup;
    /**
     * True when the next successful result replaces the list (pull-down), false when it appends
     * (pull-up or first load).
     */
    private boolean mNeedClear = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_followup);
        initView();
        initValue();
        initEvent();
        initRequest();
        showProgressDialog("加载中...");
        // initRequest must run first because rqTodayFollowup uses the proxy it creates; the first
        // load appends page 1 to the empty list.
        rqTodayFollowup(mPageNo);
    }

    @Override
    protected void initView() {
        mCtTitle = (CommonTitle) findViewById(R.id.ct_title);
        mLvTodayFollowup = (PullToRefreshListView) findViewById(R.id.lv_today_followup);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        // The empty layout is shown whenever the adapter has no rows.
        mLvTodayFollowup.getRefreshableView().setEmptyView(mLlEmpty);
    }

    @Override
    protected void initValue() {
        // The adapter shares the mFollowups instance, so clear, addAll and notifyDataSetChanged
        // update the rows.
        mTodayFollowupAdapter = new TodayFollowupAdapter(this, mFollowups);
        mLvTodayFollowup.setAdapter(mTodayFollowupAdapter);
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

        mLvTodayFollowup.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down: reset to page 1 and flag the result to replace existing rows.
                mNeedClear = true;
                mLvTodayFollowup.setRefreshing();
                mPageNo = 1;
                rqTodayFollowup(mPageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mNeedClear = false;
                mLvTodayFollowup.setRefreshing();
                // Pull-up: request the next page, e.g. 2 to 3, and append the results.
                mPageNo ++;
                rqTodayFollowup(mPageNo);
            }
        });

        mLvTodayFollowup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The smaller of position and id is the index into mFollowups, e.g. position 3
                // with id 2 selects index 2.
                int pos = (int) id;
                pos = Math.min(position, pos);
                Intent intent = new Intent(TodayFollowupActivity.this, FollowUpActivity.class);
                intent.putExtra(FollowUpActivity.KEY_FOLLOWUP, (Serializable) mFollowups.get(pos));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initRequest() {
        mRqTodayFollowup = new JsonRequestProxy(this,
                DoctorPrivateRecordUrl.doctorPrivateRecordQuery(mUserManager.getToken(getActivity())));
        mRqTodayFollowup.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String o) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                mLvTodayFollowup.onRefreshComplete();
                // Undoes a failed pull-up, e.g. page 3 fails so mPageNo returns to 2 and the next
                // pull-up asks for 3 again; page 1 and pull-downs are left alone.
                if (!mNeedClear && mPageNo > FIRST_PAGE_NO) {
                    mPageNo--;
                }
                // A generic retry message is used when the error text is empty.
                ToastFactory.showToast(TodayFollowupActivity.this, StringUtil.isNull(erroMessage) ? "网络不好，请重试!" : erroMessage);
            }

            @Override
            public void onResponseLocal(String s) {

            }

            @Override
            public void onResult(String jsonResult) {
                hideProgressDialog();
                // Stops the refresh indicator.
                if (mLvTodayFollowup.isRefreshing()) {
                    mLvTodayFollowup.onRefreshComplete();
                }
                // Expects a body whose "result" is "success" and whose "data" holds an
                // "objectList" array of Followup records.
                String result = mDataParser.getValue(jsonResult, "result", String.class);
                if ("success".equals(result)) {
                    String dataStr = mDataParser.getValue(jsonResult, "data", String.class);
                    String arrStr = mDataParser.getValue(dataStr, "objectList", String.class);
                    if (mNeedClear) {
                        mFollowups.clear();
                    }
                    mFollowups.addAll(mDataParser.parseList(arrStr, Followup.class));
                    mTodayFollowupAdapter.notifyDataSetChanged();
                } else if (!mNeedClear && mPageNo > FIRST_PAGE_NO) {
                    mPageNo--;
                }
            }
        });
    }

    private void rqTodayFollowup(int pageNo) {
        // Any in-flight query is cancelled first, so quick repeated pulls do not deliver stale
        // pages.
        mRqTodayFollowup.cancel();
        // Sends the doctor id as a string, today's start and end in milliseconds, the page number
        // and PAGE_COUNT.
        mRqTodayFollowup.post(mDataParser.toDataStr(
                DoctorPrivateRecordParamCreator.createQueryParams(
                        mUserManager.getDoctorIdNo() + "",
                        CalendarUtil.getBeginOfDayInMills(Calendar.getInstance()),
                        CalendarUtil.getEndOfDayInMills(Calendar.getInstance()),
                        pageNo,
                        PAGE_COUNT
                )
        ));
    }
}
