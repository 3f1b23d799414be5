/*
 * Loads clinic cases page by page from a JSON endpoint into a pull-to-refresh list, and opens a
 * tapped case in SharedWebViewer. Creation, pull-down and the search button all request page 1 and
 * replace the list, while pull-up requests the next page and appends it. Each caller sets mPageNo
 * and mNeedClear before rqCases posts. The response listener built in initRequest reads them when
 * the reply arrives, to choose between clearing and appending and to roll the page back on
 * failure. The search box text is sent with every request.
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
import com.hk1949.jkhydoc.discovery.activity.SharedWebViewer;
import com.hk1949.jkhydoc.discovery.data.net.ClinicCaseUrl;
import com.hk1949.jkhydoc.discovery.ui.adapter.ContentCaseAdapter;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.RawResourcesUrl;
import com.hk1949.jkhydoc.mine.collect.ui.activity.CollectionHelper;
import com.hk1949.jkhydoc.model.CaseBean;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发现：临床病例
 */

public class DiscoveryCaseFragment extends DiscoveryDataFragment {
    private static final int FIRST_PAGE_NO = 1;
    /**
     * Sent as "pageCount" on every request, so each request asks for pages of 20 cases.
     */
    private static final int PAGE_COUNT = 20;

    private PullToRefreshListView mLvCases;

    private ContentCaseAdapter mContentCaseAdapter;
    private ArrayList<CaseBean> mCases = new ArrayList<>();
    private JsonRequestProxy mRqCases;

    private EditText mEtSearchContent;
    private ImageView mIvSearch;

    /**
     * Page last requested. It starts at 1, grows by one on each pull-up, and drops back by one
     * when an appending request fails.
     */
    private int mPageNo = FIRST_PAGE_NO;
    private LinearLayout mLlEmpty;
    /**
     * True for requests that start over at page 1, so the reply replaces mCases. False for
     * pull-up, so the reply is appended.
     */
    private boolean mNeedClear = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_discovery_case,
                container, false);
        // Order matters: initView finds the views that initValue and initEvent use, and
        // initRequest must build mRqCases before rqCases posts the first page.
        initView(rootView);
        initValue();
        initEvent();
        initRequest();
        mNeedClear = true;
        mPageNo = FIRST_PAGE_NO;
        rqCases(mPageNo);
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        mLvCases = (PullToRefreshListView) rootView.findViewById(R.id.lv_cases);
        mEtSearchContent = (EditText) rootView.findViewById(R.id.et_search_content);
        mIvSearch = (ImageView) rootView.findViewById(R.id.iv_search);
        mLlEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        // The list shows mLlEmpty whenever the adapter has no rows, for example before the first
        // reply or after a search that returns no cases.
        mLvCases.getRefreshableView().setEmptyView(mLlEmpty);
    }

    @Override
    protected void initValue() {
        mContentCaseAdapter = new ContentCaseAdapter(getActivity(), mCases);
        mLvCases.setAdapter(mContentCaseAdapter);
    }

    @Override
    protected void initEvent() {
        mLvCases.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions reported by this list are one ahead of mCases, so position 1 maps to
                // the first case at index 0.
                CaseBean caseBean = mCases.get(position - 1);

                Intent intent = new Intent(getActivity(), SharedWebViewer.class);

                intent.putExtra("type", URL.getEnumValue(CollectionHelper.CollectEnum.ClinicCase));
                intent.putExtra("id", caseBean.caseIdNo);
                intent.putExtra("title", caseBean.caseTitle);
                Logger.e("gjj ** 临床病例 1"," title value:" + caseBean.caseTitle);
                intent.putExtra("URL", RawResourcesUrl.getClinicCaseDetail(caseBean.caseIdNo + ""));

                startActivity(intent);
            }
        });

        mLvCases.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over: it asks for page 1 and clears the list when the reply
                // arrives.
                mNeedClear = true;
                mLvCases.setRefreshing();
                mPageNo = FIRST_PAGE_NO;
                rqCases(mPageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mNeedClear = false;
                mLvCases.setRefreshing();
                // Advances to the next page and keeps the existing rows. If this request fails,
                // the listener rolls mPageNo back: page 3 becomes 4 and returns to 3, so the next
                // pull-up asks for page 4 again.
                ++mPageNo;
                rqCases(mPageNo);
            }
        });

        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search is a fresh query. The keyboard is hidden, a progress dialog shows until
                // onResult or onResponseError hides it, and page 1 replaces the list using the
                // current search text.
                KeyBoardUtil.hideKeyboard(getActivity());
                showProgressDialog("加载中...");
                mPageNo = FIRST_PAGE_NO;
                mNeedClear = true;
                rqCases(mPageNo);
            }
        });
    }

    @Override
    protected void initRequest() {
        // One proxy serves every page request. Only onResult and onResponseError act; the other
        // two callbacks are empty.
        mRqCases = new JsonRequestProxy(ClinicCaseUrl.queryCases());
        mRqCases.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
                hideProgressDialog();
                if (mLvCases.isRefreshing()) {
                    mLvCases.onRefreshComplete();
                }
                // A reply counts as a success only when its "result" field is "success". The rows
                // are read from data.objectList and parsed into CaseBean objects.
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    String data = mDataParser.getValue(response, "data", String.class);
                    String arrStr = mDataParser.getValue(data, "objectList", String.class);
                    // The list is cleared only after a good reply, so a failed refresh or search
                    // leaves the old rows on screen.
                    if (mNeedClear) {
                        mCases.clear();
                    }
                    mCases.addAll(mDataParser.parseList(arrStr, CaseBean.class));
                    mContentCaseAdapter.notifyDataSetChanged();
                } else if (!mNeedClear && mPageNo > FIRST_PAGE_NO) {
                    --mPageNo;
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
                if (mLvCases.isRefreshing()) {
                    mLvCases.onRefreshComplete();
                }
                // Same rollback as in onResult, followed by a toast built from the error message
                // and the text "获取失败".
                if (!mNeedClear && mPageNo > FIRST_PAGE_NO) {
                    --mPageNo;
                }
                ToastFactory.showToast(getActivity(), erroMessage, "获取失败");
            }
        });
    }

    @Override
    public String getTitle() {
        return "临床病例";
    }

    private void rqCases(int pageNo) {
        // Cancels the shared proxy before posting the new page. The listener reads mPageNo and
        // mNeedClear when the reply arrives, so callers must set them before calling this.
        mRqCases.cancel();

        HashMap<String, Object> params = new HashMap<>();
        // Sends the search box text as it is at the moment of the call, possibly empty, with each
        // page request, including pull-up pages.
        params.put("search", mEtSearchContent.getText().toString());
        params.put("pageCount", PAGE_COUNT);
        params.put("pageNo", pageNo);
        mRqCases.post(mDataParser.toDataStr(params));
    }
}
