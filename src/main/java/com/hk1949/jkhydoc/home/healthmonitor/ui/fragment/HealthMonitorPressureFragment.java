/*
 * Shows a searchable, paged list of blood pressure measurements and opens a person's pressure
 * analysis screen when a row is tapped. Views, adapter, listeners and one reusable
 * JsonRequestProxy are set up in onCreateView. Every load goes through rqBloodPressure with search
 * text, page size 20, page number and doctor id. The triggers share mPageNo and mNeedClear with
 * the response listener. Resume, search and pull-down reset to page 1 and replace the rows, and
 * pull-up advances a page and appends. Failed or non-success appends move mPageNo back so the page
 * can be asked for again.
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
import com.hk1949.jkhydoc.home.healthmonitor.data.model.PressureMeasure;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.BloodPressureUrl;
import com.hk1949.jkhydoc.home.healthmonitor.ui.activity.BPDataAnalysisActivity;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.HealthMonitorPressureAdapter;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HealthMonitorPressureFragment extends HealthMonitorDataFragment {

    /**
     * Page size sent as pageCount; page numbers start at FIRST_PAGE_NO, so page 2 is the second
     * block of 20 rows.
     */
    private static final int PAGE_COUNT = 20;
    private static final int FIRST_PAGE_NO = 1;

    private EditText mEtSearchContent;
    private ImageView mIvSearch;
    private LinearLayout mLlEmpty;
    private PullToRefreshListView mLvDatas;

    /**
     * Page last requested. It is undone by one when an append fails or returns a non-success
     * result.
     */
    private int mPageNo = FIRST_PAGE_NO;

    /**
     * The adapter holds this exact list, so it is cleared and filled in place and never
     * reassigned.
     */
    private List<PressureMeasure> mPressureMeasures;
    private HealthMonitorPressureAdapter mHealthMonitorPressureAdapter;

    private JsonRequestProxy mRqPressure;

    /**
     * Tells the listener whether the reply replaces the rows (true, page 1) or is appended (false,
     * pull-up). It must be set before rqBloodPressure runs.
     */
    private boolean mNeedClear = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_health_monitor_pressure, container, false);
        initView(rootView);
        initValue();
        // initView, initValue, initEvent, initRequest must run in this order. Each uses what the
        // previous one created: the list view, then the adapter. mRqPressure must exist before
        // onResume issues the first query.
        initEvent();
        initRequest();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-queries the first page and replaces the list with it.
        mPageNo = FIRST_PAGE_NO;
        mNeedClear = true;
        rqBloodPressure(mPageNo);
    }

    @Override
    protected void initView(View rootView) {
        mLvDatas = (PullToRefreshListView) rootView.findViewById(R.id.lv_health_monitor);
        mEtSearchContent = (EditText) rootView.findViewById(R.id.et_search_content);
        mIvSearch = (ImageView) rootView.findViewById(R.id.iv_search);
        mLlEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);

        // mLlEmpty is shown instead of the list while the adapter holds no rows.
        mLvDatas.getRefreshableView().setEmptyView(mLlEmpty);
    }

    @Override
    protected void initValue() {
        mPressureMeasures = new ArrayList<>();
        mHealthMonitorPressureAdapter = new HealthMonitorPressureAdapter(getActivity(), mPressureMeasures);
        mLvDatas.setAdapter(mHealthMonitorPressureAdapter);
    }

    @Override
    protected void initEvent() {
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searching always restarts from page 1 and discards the old rows.
                KeyBoardUtil.hideKeyboard(getActivity());
                mPageNo = FIRST_PAGE_NO;
                mNeedClear = true;
                rqBloodPressure(mPageNo);
            }
        });

        mHealthMonitorPressureAdapter.setOnMonitorPressureEventListener(new HealthMonitorPressureAdapter.OnMonitorPressureEventListener() {
            @Override
            public void onClickPressureData(PressureMeasure pressureMeasure) {
                Intent intent = new Intent(getActivity(), BPDataAnalysisActivity.class);
                // The analysis screen receives the tapped row's person info under key_person.
                intent.putExtra("key_person", pressureMeasure.getPersonInfo());
                startActivity(intent);
            }
        });

        mLvDatas.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mNeedClear = true;
                // Sets refreshing state so that the listener later ends it through
                // onRefreshComplete.
                mLvDatas.setRefreshing();
                mPageNo = FIRST_PAGE_NO;
                rqBloodPressure(mPageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mNeedClear = false;
                mLvDatas.setRefreshing();
                // Increment happens before the request; from page 3 this asks for page 4.
                ++mPageNo;
                rqBloodPressure(mPageNo);
            }
        });

    }

    @Override
    protected void initRequest() {
        mRqPressure = new JsonRequestProxy(getActivity(), BloodPressureUrl.queryBooldPressure(mUserManager.getToken(getActivity())));
        mRqPressure.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                // Closes the pull indicator on failure too, so it does not stay shown.
                if (mLvDatas.isRefreshing()) {
                    mLvDatas.onRefreshComplete();
                }
                // Only appends advanced the page. A failed pull-up from 2 to 3 returns mPageNo to
                // 2, so the next pull-up asks for 3 again.
                if (!mNeedClear) {
                    --mPageNo;
                }
                // Falls back to a fixed retry message when StringUtil.isNull treats the error text
                // as missing.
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
                // The expected reply shape is result plus data, with the rows in data.objectList.
                String result = mDataParser.getValue(response, "result", String.class);

                if ("success".equals(result)) {
                    String data = mDataParser.getValue(response, "data", String.class);
                    String arrStr = mDataParser.getValue(data, "objectList", String.class);

                    // Clearing only once the reply is in keeps the old rows visible during a reset
                    // load.
                    if (mNeedClear) {
                        mPressureMeasures.clear();
                    }
                    mPressureMeasures.addAll(mDataParser.parseList(arrStr, PressureMeasure.class));
                    mHealthMonitorPressureAdapter.notifyDataSetChanged();
                } else if (!mNeedClear) {
                    --mPageNo;
                }
            }
        });
    }

    private void rqBloodPressure(int pageNo) {
        // Any pending request on this proxy is cancelled first, because mNeedClear and mPageNo
        // reflect only the newest call.
        mRqPressure.cancel();
        HashMap<String, Object> params = new HashMap<>();
        // The search text is read fresh on each call, so pull-ups page through whatever the box
        // holds at that moment.
        params.put("search", mEtSearchContent.getText().toString());
        params.put("pageCount", PAGE_COUNT);
        params.put("pageNo", pageNo);
        params.put("doctorIdNo", mUserManager.getDoctorIdNo());
        mRqPressure.post(mDataParser.toDataStr(params));
    }

    @Override
    public String getTitle() {
        return "血压";
    }
}
