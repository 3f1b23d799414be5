/*
 * Lists BmiMeasure records for the current doctor id as a searchable, paged pull-to-refresh list
 * of 20 per page. Every query goes through rqException, which posts the search text, page number
 * and doctor id through the single mRqBmi proxy. The listener replaces the list when mNeedClear is
 * set and appends otherwise. Search, pull-down and onResume set mNeedClear and return to page 1,
 * while pull-up clears the flag and advances the page, which is undone on error. Tapping a record
 * opens BFDataAnalysisActivity with that record's person info.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.BmiMeasure;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.BmiUrl;
import com.hk1949.jkhydoc.home.healthmonitor.ui.activity.BFDataAnalysisActivity;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.HealthMonitorBmiAdapter;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 体脂管理Fragment
 */

public class HealthMonitorBmiFragment extends HealthMonitorDataFragment {

    private static final int FIRST_PAGE_NO = 1;
    private static final int PAGE_COUNT = 20;

    private PullToRefreshListView mLvDatas;
    private EditText mEtSearchContent;
    private ImageView mIvSearch;

    private HealthMonitorBmiAdapter mHealthMonitorBmiAdapter;
    private List<BmiMeasure> mBmiMeasures;
    private JsonRequestProxy mRqBmi;
    private int mPageNo = FIRST_PAGE_NO;

    private LinearLayout mLlEmpty;
    /**
     * When true, the next successful response replaces mBmiMeasures instead of appending to it,
     * and the error handler does not roll back mPageNo.
     */
    private boolean mNeedClear = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_health_monitor_bmi, container, false);
        // No query is sent here, because onResume runs after this view is created and loads page
        // 1. initView must come before initValue because the adapter is attached to mLvDatas.
        // initValue must come before initEvent because the click listener is set on that adapter.
        initView(rootView);
        initValue();
        initEvent();
        initRequest();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded from the first page with clearing, so paging continues from there.
        mNeedClear = true;
        mPageNo = FIRST_PAGE_NO;
        rqException(mPageNo);
    }

    @Override
    protected void initView(View rootView) {
        mLvDatas = (PullToRefreshListView) rootView.findViewById(R.id.lv_health_monitor);
        mEtSearchContent = (EditText) rootView.findViewById(R.id.et_search_content);
        mIvSearch = (ImageView) rootView.findViewById(R.id.iv_search);
        mLlEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        // Set on the inner ListView so that ll_empty shows whenever the adapter has no rows,
        // including after a search with no matches.
        mLvDatas.getRefreshableView().setEmptyView(mLlEmpty);
    }

    @Override
    protected void initValue() {
        mBmiMeasures = new ArrayList<>();
        mHealthMonitorBmiAdapter = new HealthMonitorBmiAdapter(getActivity(), mBmiMeasures);
        mLvDatas.setAdapter(mHealthMonitorBmiAdapter);
    }

    @Override
    protected void initEvent() {
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search restarts at page 1 and replaces the list; rqException reads the query
                // text itself.
                KeyBoardUtil.hideKeyboard(getActivity());
                mPageNo = FIRST_PAGE_NO;
                mNeedClear = true;
                rqException(mPageNo);
            }
        });

        mHealthMonitorBmiAdapter.setOnMonitorBmiEventListener(new HealthMonitorBmiAdapter.OnMonitorBmiEventListener() {
            @Override
            public void onClickBmiData(BmiMeasure bmiMeasure) {
                Intent intent = new Intent(getActivity(), BFDataAnalysisActivity.class);
                // Only the record's person info is passed on, under key_person.
                intent.putExtra("key_person",bmiMeasure.getPersonInfo());
                startActivity(intent);
            }
        });

        mLvDatas.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mNeedClear = true;
                mLvDatas.setRefreshing();
                mPageNo = FIRST_PAGE_NO;
                rqException(mPageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // false keeps the rows already shown, so the next page is appended.
                mNeedClear = false;
                mLvDatas.setRefreshing();
                // mPageNo is raised before the request and lowered again if the request fails.
                mPageNo++;
                rqException(mPageNo);
            }
        });
    }

    @Override
    protected void initRequest() {
        // The token is read once when the proxy is built, and every later query reuses this
        // endpoint.
        mRqBmi = new JsonRequestProxy(getActivity(), BmiUrl.queryBMI(mUserManager.getToken(getActivity())));
        mRqBmi.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                if (mLvDatas.isRefreshing()){
                    mLvDatas.onRefreshComplete();
                }
                // Only a failed pull-up rolls back. For example, if mPageNo 3 fails it returns to
                // 2, so the next pull-up asks for page 3 again; a failed page-1 load stays at 1.
                if (!mNeedClear && mPageNo > FIRST_PAGE_NO){
                    mPageNo--;
                }
                // When StringUtil.isNull holds for the message, a fixed network-error text is
                // shown instead.
                ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage)?"网络不好，请重试!":erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                // The refresh header is released before parsing, so it also ends when the result
                // is not a success.
                if (mLvDatas.isRefreshing()){
                    mLvDatas.onRefreshComplete();
                }
                // Rows change only when the result field is "success"; the data string is parsed a
                // second time to reach objectList.
                if ("success".equals(mDataParser.getValue(response, "result", String.class))){
                    String data = mDataParser.getValue(response, "data", String.class);
                    String arrStr = mDataParser.getValue(data, "objectList", String.class);
                    if (mNeedClear){
                        mBmiMeasures.clear();
                    }
                    mBmiMeasures.addAll(mDataParser.parseList(arrStr, BmiMeasure.class));
                    mHealthMonitorBmiAdapter.notifyDataSetChanged();
                }

            }
        });
    }


    /**
     * 请求数据
     */
    private void rqException(int pageNo) {
        // onResume, search, pull-down and pull-up all share this one proxy, and cancel() is called
        // on it before every new post.
        mRqBmi.cancel();
        HashMap<String, Object> params = new HashMap<>();
        // The search box is read on every call, so each pull-up page uses whatever text the box
        // holds at that moment.
        params.put("search", mEtSearchContent.getText().toString());
        params.put("pageCount", PAGE_COUNT);
        params.put("pageNo", pageNo);
        params.put("doctorIdNo", mUserManager.getDoctorIdNo());
        mRqBmi.post(mDataParser.toDataStr(params));
    }

    @Override
    public String getTitle() {
        // Returned to meet HealthMonitorDataFragment's title contract.
        return "体脂";
    }
}
