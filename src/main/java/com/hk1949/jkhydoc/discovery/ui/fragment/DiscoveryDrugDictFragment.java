/*
 * Shows a paged grid of drugs that can be filtered by name, and opens a web detail page when a
 * drug is tapped. Two request proxies, one for the full drug list and one for name searches, write
 * into the same mDrugDicts, mPageNo and mNeedClear. Both handle a successful page identically:
 * they replace the list when mNeedClear is set and append otherwise. The search button always uses
 * the search proxy, while pull-down and pull-up go through rqPage, which picks the proxy by
 * whether the search box is empty. onCreateView builds the views, adapter, listeners and proxies
 * before loading the first list page.
 */
package com.hk1949.jkhydoc.discovery.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.discovery.data.bean.DrugBean;
import com.hk1949.jkhydoc.discovery.data.net.DrugUrl;
import com.hk1949.jkhydoc.discovery.ui.adapter.ContentDrugDictAdapter;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.RawResourcesUrl;
import com.hk1949.jkhydoc.mine.collect.ui.activity.CollectionHelper;
import com.hk1949.jkhydoc.mine.collect.ui.activity.SharedWebViewer;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description:药品字典
 */

public class DiscoveryDrugDictFragment extends DiscoveryDataFragment {
    private PullToRefreshGridView mGvDrugDicts;
    private EditText mEtSearchContent;
    private ImageView mIvSearch;
    private LinearLayout mLlEmpty;

    private ContentDrugDictAdapter mContentDrugDictAdapter;

    /**
     * Passed to the adapter in initValue and only mutated in place, with each change followed by
     * notifyDataSetChanged.
     */
    private ArrayList<DrugBean> mDrugDicts = new ArrayList<>();

    /**
     * The listeners of both proxies write the same list and the same paging fields.
     */
    private JsonRequestProxy mRqDrugDict;
    private JsonRequestProxy mRqDrugSearch;

    /**
     * Page most recently requested from whichever proxy is in use; every clearing load resets it
     * to FIRST_PAGE_NO.
     */
    private int mPageNo = FIRST_PAGE_NO;

    private static final int PAGE_COUNT = 21;
    private static final int FIRST_PAGE_NO = 1;

    /**
     * When true, the next successful page replaces mDrugDicts; when false, it is appended, and a
     * failed request may roll mPageNo back.
     */
    private boolean mNeedClear = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_discovery_drug_dict, container, false);
        // Order matters: initValue needs the grid from initView, initEvent needs the adapter, and
        // rqDrugDict needs the proxy created in initRequest.
        initView(rootView);
        initValue();
        initEvent();
        initRequest();
        mNeedClear = true;
        mPageNo = FIRST_PAGE_NO;
        rqDrugDict(mPageNo);
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        mGvDrugDicts = (PullToRefreshGridView) rootView.findViewById(R.id.gv_drug_dicts);
        mEtSearchContent = (EditText) rootView.findViewById(R.id.et_search_content);
        mIvSearch = (ImageView) rootView.findViewById(R.id.iv_search);
        mLlEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        // mLlEmpty is shown whenever the adapter has no rows, including before the first page
        // arrives.
        mGvDrugDicts.getRefreshableView().setEmptyView(mLlEmpty);
    }

    @Override
    protected void initValue() {
        mContentDrugDictAdapter = new ContentDrugDictAdapter(getActivity(), mDrugDicts);
        mGvDrugDicts.setAdapter(mContentDrugDictAdapter);
    }

    @Override
    protected void initEvent() {
        mGvDrugDicts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the drug by the row id the grid reports, not by position.
                final DrugBean drugBean = mDrugDicts.get((int) id);
                Intent intent = new Intent(getActivity(), SharedWebViewer.class);
                // The detail screen receives the drug collection type, the drug id and name, and a
                // detail page URL built from the same id.
                intent.putExtra("type", URL.getEnumValue(CollectionHelper.CollectEnum.Drug));
                intent.putExtra("id", drugBean.getDrugIdNo());
                intent.putExtra("title", drugBean.getDrugName());
                intent.putExtra("URL", RawResourcesUrl.getDrugDetailURL(drugBean.getDrugIdNo()));
                startActivity(intent);
            }
        });
        mGvDrugDicts.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down restarts at page one and replaces the grid contents.
                mNeedClear = true;
                mGvDrugDicts.setRefreshing();
                mPageNo = FIRST_PAGE_NO;
                // After a search, pulls page through the search results instead of the hot list.
                rqPage(mPageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                mNeedClear = false;
                mGvDrugDicts.setRefreshing();
                // Advanced before sending; the error handlers step it back if this page fails.
                mPageNo++;
                rqPage(mPageNo);
            }
        });
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.hideKeyboard(getActivity());
                // Search always uses the search proxy, even with an empty box, in which case
                // drugName is sent as an empty string.
                showProgressDialog("加载中...");
                mPageNo = FIRST_PAGE_NO;
                mNeedClear = true;
                rqSearchDrugDict(mPageNo);
            }
        });
    }

    @Override
    protected void initRequest() {
        // Successful pages for this proxy are processed in onResponseSuccess.
        mRqDrugDict = new JsonRequestProxy(DrugUrl.queryAllDrug());
        mRqDrugDict.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {
                onResponse(response);
                hideProgressDialog();
                // Stops the pull animation only when a pull started this load.
                if (mGvDrugDicts.isRefreshing()) {
                    mGvDrugDicts.onRefreshComplete();
                }
                // Uses the same response shape as the search: a result flag, then data.objectList
                // as the drug array. A non-success result leaves both the list and mPageNo
                // unchanged.
                String result = mDataParser.getValue(response, "result", String.class);
                if ("success".equals(result)) {
                    String data = mDataParser.getValue(response, "data", String.class);
                    String arrStr = mDataParser.getValue(data, "objectList", String.class);
                    if (mNeedClear) {
                        mDrugDicts.clear();
                    }
                    mDrugDicts.addAll(mDataParser.parseList(arrStr, DrugBean.class));
                    mContentDrugDictAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onResponseLocal(String response) {
                onResponse(response);
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                if (mGvDrugDicts.isRefreshing()) {
                    mGvDrugDicts.onRefreshComplete();
                }
                // Rollback applies only to appended pages. If a pull-up from page 2 to page 3
                // fails, mPageNo returns to 2, so the next pull-up retries page 3.
                if (!mNeedClear && mPageNo > FIRST_PAGE_NO) {
                    mPageNo--;
                }
                ToastFactory.showToast(getActivity(), erroMessage, "获取失败");
            }

            @Override
            public void onResult(String response) {
            }

            private void onResponse(String response) {
            }
        });
        // Search proxy. Its success and error handling mirror the dictionary proxy, so either one
        // can feed the same grid.
        mRqDrugSearch = new JsonRequestProxy(DrugUrl.searchDrug());
        mRqDrugSearch.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {
                onResponse(response);
                hideProgressDialog();
                if (mGvDrugDicts.isRefreshing()) {
                    mGvDrugDicts.onRefreshComplete();
                }
                String result = mDataParser.getValue(response, "result", String.class);
                if ("success".equals(result)) {
                    String data = mDataParser.getValue(response, "data", String.class);
                    String arrStr = mDataParser.getValue(data, "objectList", String.class);
                    if (mNeedClear) {
                        mDrugDicts.clear();
                    }
                    mDrugDicts.addAll(mDataParser.parseList(arrStr, DrugBean.class));
                    mContentDrugDictAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onResponseLocal(String response) {
                onResponse(response);
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                if (mGvDrugDicts.isRefreshing()) {
                    mGvDrugDicts.onRefreshComplete();
                }
                // Same rollback rule as the dictionary proxy, applied to the shared page counter.
                if (!mNeedClear && mPageNo > FIRST_PAGE_NO) {
                    mPageNo--;
                }
                ToastFactory.showToast(getActivity(), erroMessage, "获取失败");
            }

            @Override
            public void onResult(String response) {
            }

            private void onResponse(String response) {
            }
        });
    }

    @Override
    public String getTitle() {
        return "药品字典";
    }

    private void rqPage(int pageNo) {
        // Decides on each pull from the current box text: empty text pages the full list, and
        // anything else pages the search. For example, typing a name without pressing search and
        // then pulling still switches to search results.
        if (TextUtils.isEmpty(mEtSearchContent.getText())) {
            rqDrugDict(pageNo);
        } else {
            rqSearchDrugDict(pageNo);
        }
    }

    private void rqDrugDict(int pageNo) {
        // The search method also cancels the dictionary proxy, so a pending dictionary request
        // cannot fill the list after a search has been sent.
        mRqDrugDict.cancel();
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageCount", PAGE_COUNT);
        params.put("pageNo", pageNo);
        mRqDrugDict.post(mDataParser.toDataStr(params));
    }

    private void rqSearchDrugDict(int pageNo) {
        // Cancels both proxies, so that only this search is expected to deliver results into the
        // grid.
        mRqDrugDict.cancel();
        mRqDrugSearch.cancel();
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageCount", PAGE_COUNT);
        params.put("pageNo", pageNo);
        // The box text is read when the request is sent, so pulling after editing the box searches
        // for the new text.
        params.put("drugName", mEtSearchContent.getText().toString());
        mRqDrugSearch.post(mDataParser.toDataStr(params));
    }
}
