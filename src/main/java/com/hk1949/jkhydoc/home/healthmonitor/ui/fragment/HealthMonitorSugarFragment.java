/*
 * Shows a searchable, paged list of blood sugar measurements and opens a person's sugar analysis
 * screen on row tap. onCreateView wires the views, the adapter, the listeners and a single
 * JsonRequestProxy. All loads go through rqBloodSugar with search text, page size 20, page number
 * and doctor id. The triggers and the response listener share mPageNo and mNeedClear: resume,
 * search and pull-down replace the rows from page 1, and pull-up appends the next page. When an
 * append fails or the result is not success, mPageNo is moved back, but never below page 1.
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
import com.hk1949.jkhydoc.home.healthmonitor.data.model.SugarMeasure;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.BloodSugarUrl;
import com.hk1949.jkhydoc.home.healthmonitor.ui.activity.BSDataAnalysisActivity;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.HealthMonitorSugarAdapter;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HealthMonitorSugarFragment extends HealthMonitorDataFragment {

    /**
     * Page size sent as pageCount; pages count from FIRST_PAGE_NO, so page 2 holds rows 21 to 40
     * of the result.
     */
    private static final int PAGE_COUNT = 20;
    private static final int FIRST_PAGE_NO = 1;

    private EditText mEtSearchContent;
    private ImageView mIvSearch;
    private LinearLayout mLlEmpty;
    private PullToRefreshListView mLvDatas;

    /**
     * Page last asked for, kept at or above FIRST_PAGE_NO when a rollback happens.
     */
    private int mPageNo = FIRST_PAGE_NO;

    private List<SugarMeasure> mSugarMeasures;
    private HealthMonitorSugarAdapter mHealthMonitorSugarAdapter;

    private JsonRequestProxy mRqSugar;

    /**
     * Set before each request: true replaces the rows with the reply, false appends it. The
     * listener reads it when the reply arrives.
     */
    private boolean mNeedClear = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_health_monitor_sugar, container, false);
        initView(rootView);
        initValue();
        // initView, initValue and initEvent depend on each other in this order. initRequest must
        // build mRqSugar before onResume sends the first query.
        initEvent();
        initRequest();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume reloads page 1 and replaces the rows; this also performs the first load after
        // onCreateView.
        mNeedClear = true;
        mPageNo = FIRST_PAGE_NO;
        rqBloodSugar(mPageNo);
    }

    @Override
    protected void initView(View rootView) {
        mLlEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);

        mLvDatas = (PullToRefreshListView) rootView.findViewById(R.id.lv_health_monitor);
        // mLlEmpty is shown while the adapter has no rows.
        mLvDatas.getRefreshableView().setEmptyView(mLlEmpty);

        mEtSearchContent = (EditText) rootView.findViewById(R.id.et_search_content);
        mIvSearch = (ImageView) rootView.findViewById(R.id.iv_search);
    }

    @Override
    protected void initValue() {
        mSugarMeasures = new ArrayList<>();
        mHealthMonitorSugarAdapter = new HealthMonitorSugarAdapter(getActivity(), mSugarMeasures);
        mLvDatas.setAdapter(mHealthMonitorSugarAdapter);
    }

    @Override
    protected void initEvent() {
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.hideKeyboard(getActivity());
                mPageNo = FIRST_PAGE_NO;
                // Searching always starts again from page 1 and discards the old rows.
                mNeedClear = true;
                rqBloodSugar(mPageNo);
            }
        });

        mHealthMonitorSugarAdapter.setOnMonitorSugarEventListener(new HealthMonitorSugarAdapter.OnMonitorSugarEventListener() {
            @Override
            public void onClickSugarData(SugarMeasure sugarMeasure) {
                Intent intent = new Intent(getActivity(), BSDataAnalysisActivity.class);
                // The tapped row's person info goes to the analysis screen under key_person.
                intent.putExtra("key_person", sugarMeasure.getPersonInfo());
                startActivity(intent);
            }
        });

        mLvDatas.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mNeedClear = true;
                // Refreshing state is set so that the listener's isRefreshing check later calls
                // onRefreshComplete.
                mLvDatas.setRefreshing();
                mPageNo = FIRST_PAGE_NO;
                rqBloodSugar(mPageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mNeedClear = false;
                mLvDatas.setRefreshing();
                // Advance before asking: from page 2 the request asks for page 3.
                ++mPageNo;
                rqBloodSugar(mPageNo);
            }
        });

    }

    @Override
    protected void initRequest() {
        mRqSugar = new JsonRequestProxy(getActivity(), BloodSugarUrl.queryBloodSugar(mUserManager.getToken(getActivity())));
        mRqSugar.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                if (mLvDatas.isRefreshing()) {
                    // Ends the pull indicator on failure too.
                    mLvDatas.onRefreshComplete();
                }
                // Rolls back only an append, and the page check keeps mPageNo from dropping below
                // 1. With mNeedClear false and mPageNo 3 it becomes 2; at 1 it stays 1.
                if (!mNeedClear && mPageNo > FIRST_PAGE_NO) {
                    --mPageNo;
                }
                // Uses a fixed retry message when StringUtil.isNull treats the error text as
                // missing.
                ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage) ? "网络不好，请重试!" : erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                if (mLvDatas.isRefreshing()) {
                    mLvDatas.onRefreshComplete();
                }
                String result = mDataParser.getValue(response, "result", String.class);

                // Rows are read from data.objectList, and only a result of success changes them.
                if ("success".equals(result)) {
                    String data = mDataParser.getValue(response, "data", String.class);
                    String arrStr = mDataParser.getValue(data, "objectList", String.class);

                    // Clearing here, after the reply, leaves the old rows visible while a reset
                    // load is pending.
                    if (mNeedClear) {
                        mSugarMeasures.clear();
                    }
                    mSugarMeasures.addAll(mDataParser.parseList(arrStr, SugarMeasure.class));
                    mHealthMonitorSugarAdapter.notifyDataSetChanged();
                } else if (!mNeedClear && mPageNo > FIRST_PAGE_NO) {
                    --mPageNo;
                }
            }
        });
    }

    // 查询血糖数据
    private void rqBloodSugar(int pageNo) {
        // The pending request on this proxy is cancelled first, because mNeedClear and mPageNo
        // only describe the newest call.
        mRqSugar.cancel();
        HashMap<String, Object> params = new HashMap<>();
        // The search text is read on each call, so pull-ups page through whatever the box holds at
        // that time.
        params.put("search", mEtSearchContent.getText().toString());
        params.put("pageCount", PAGE_COUNT);
        params.put("pageNo", pageNo);
        params.put("doctorIdNo", mUserManager.getDoctorIdNo());
        mRqSugar.post(mDataParser.toDataStr(params));
    }

    @Override
    public String getTitle() {
        return "血糖";
    }
}
