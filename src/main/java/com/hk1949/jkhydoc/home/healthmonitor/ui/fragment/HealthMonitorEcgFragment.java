/*
 * Shows a searchable, paged list of ECG measurements from the server and opens a person's ECG
 * history when a row is tapped. onCreateView builds the views, the adapter, the listeners and one
 * reusable JsonRequestProxy, and every load goes through rqEcg. That call posts the search text, a
 * page size of 20, the page number and the doctor id. mPageNo and mNeedClear are shared between
 * the triggers and the response listener. Resume, search and pull-down go back to page 1 and
 * replace the rows, while pull-up moves one page on and appends. The listener reads result, data
 * and objectList from the reply and fills mEcgMeasures, which the adapter shows.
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
import com.hk1949.jkhydoc.home.electrocardio.EcgHistoryActivity;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.EcgMeasure;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.EcgUrl;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.HealthMonitorEcgAdapter;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HealthMonitorEcgFragment extends HealthMonitorDataFragment {

    /**
     * Rows asked for per request, sent as pageCount; with pages counted from 1, page 3 asks for
     * the third block of 20.
     */
    private static final int PAGE_COUNT = 20;
    private static final int FIRST_PAGE_NO = 1;

    private EditText mEtSearchContent;
    private ImageView mIvSearch;
    private LinearLayout mLlEmpty;
    private PullToRefreshListView mLvDatas;

    /**
     * Page last asked for. The error handler moves it back by one after a failed append, so the
     * next pull-up asks for the same page again.
     */
    private int mPageNo = FIRST_PAGE_NO;

    /**
     * The same list instance is handed to the adapter in initValue. It is only cleared and
     * appended to, never replaced, so notifyDataSetChanged keeps showing it.
     */
    private List<EcgMeasure> mEcgMeasures;
    private HealthMonitorEcgAdapter mHealthMonitorEcgAdapter;

    private JsonRequestProxy mRqEcg;

    /**
     * True when the pending reply should replace the rows (page 1), false when it should be
     * appended (pull-up). The listener reads it when the reply arrives, so it must be set before
     * rqEcg is called.
     */
    private boolean mNeedClear = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_health_monitor_ecg, container, false);
        // Order matters here. initView finds mLvDatas before initValue sets its adapter, and
        // initValue creates the adapter before initEvent registers on it. initRequest builds
        // mRqEcg before onResume, which runs after onCreateView, first calls rqEcg.
        initView(rootView);
        initValue();
        initEvent();
        initRequest();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-queries from the first page and replaces the list with that page's rows.
        mNeedClear = true;
        mPageNo = FIRST_PAGE_NO;
        rqEcg(mPageNo);
    }

    @Override
    protected void initView(View rootView) {
        mLvDatas = (PullToRefreshListView) rootView.findViewById(R.id.lv_health_monitor);
        mEtSearchContent = (EditText) rootView.findViewById(R.id.et_search_content);
        mIvSearch = (ImageView) rootView.findViewById(R.id.iv_search);
        mLlEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);

        // Shows mLlEmpty in place of the list whenever the adapter has no rows, such as before the
        // first reply or after a search with no matches.
        mLvDatas.getRefreshableView().setEmptyView(mLlEmpty);
    }

    @Override
    protected void initValue() {
        mEcgMeasures = new ArrayList<>();
        mHealthMonitorEcgAdapter = new HealthMonitorEcgAdapter(getActivity(), mEcgMeasures);
        mLvDatas.setAdapter(mHealthMonitorEcgAdapter);
    }

    @Override
    protected void initEvent() {
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search always restarts at page 1 and replaces the rows; the search text
                // itself is read inside rqEcg.
                KeyBoardUtil.hideKeyboard(getActivity());
                mPageNo = FIRST_PAGE_NO;
                mNeedClear = true;
                rqEcg(mPageNo);
            }
        });

        mHealthMonitorEcgAdapter.setOnMonitorEcgEventListener(new HealthMonitorEcgAdapter.OnMonitorEcgEventListener() {
            @Override
            public void onClickEcgData(EcgMeasure ecgMeasure) {
                Intent intent = new Intent(getActivity(), EcgHistoryActivity.class);
                // Passes the row's person info under key_person to the history screen.
                intent.putExtra("key_person", ecgMeasure.getPersonInfo());
                startActivity(intent);
            }
        });

        mLvDatas.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mNeedClear = true;
                // Puts the list in refreshing state, so the listener's isRefreshing check will
                // call onRefreshComplete when the reply or error comes.
                mLvDatas.setRefreshing();
                mPageNo = FIRST_PAGE_NO;
                rqEcg(mPageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mNeedClear = false;
                mLvDatas.setRefreshing();
                // Moves forward before the request: from page 1 this asks for page 2, and on error
                // the listener steps back to 1.
                ++mPageNo;
                rqEcg(mPageNo);
            }
        });

    }

    @Override
    protected void initRequest() {
        mRqEcg = new JsonRequestProxy(getActivity(), EcgUrl.ecgQuery(mUserManager.getToken(getActivity())));
        mRqEcg.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                // Ends the pull indicator on failure as well; without this it would stay shown.
                if (mLvDatas.isRefreshing()) {
                    mLvDatas.onRefreshComplete();
                }
                // Only an append moved mPageNo forward, so only then is it undone. A failed
                // pull-up from page 2 to 3 leaves mPageNo at 2.
                if (!mNeedClear) {
                    --mPageNo;
                }
                // Shows the server's error text, or a fixed retry message when StringUtil.isNull
                // reports it missing.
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
                // The reply carries result and data, with data holding objectList. Only a result
                // of success touches the rows; any other result leaves the rows and mPageNo as
                // they are.
                String result = mDataParser.getValue(response, "result", String.class);

                if ("success".equals(result)) {
                    String data = mDataParser.getValue(response, "data", String.class);
                    String arrStr = mDataParser.getValue(data, "objectList", String.class);

                    // Clearing after the reply, not before the request, keeps the old rows on
                    // screen while a reset load is pending.
                    if (mNeedClear) {
                        mEcgMeasures.clear();
                    }
                    mEcgMeasures.addAll(mDataParser.parseList(arrStr, EcgMeasure.class));
                    mHealthMonitorEcgAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void rqEcg(int pageNo) {
        // The proxy's pending request is cancelled before each post. mNeedClear and mPageNo
        // describe only the latest call, and the listener reads them when a response arrives.
        mRqEcg.cancel();
        HashMap<String, Object> params = new HashMap<>();
        // The search text is read on every call, so pull-ups page through whatever the box holds
        // at that moment.
        params.put("search", mEtSearchContent.getText().toString());
        params.put("pageCount", PAGE_COUNT);
        params.put("pageNo", pageNo);
        params.put("doctorIdNo", mUserManager.getDoctorIdNo());
        mRqEcg.post(mDataParser.toDataStr(params));
    }

    @Override
    public String getTitle() {
        return "心电";
    }
}
