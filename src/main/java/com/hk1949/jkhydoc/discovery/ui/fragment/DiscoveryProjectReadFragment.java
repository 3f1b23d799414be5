/*
 * Loads project readings from the server a page at a time and shows them in a pull-to-refresh
 * grid. A search button, a pull down and a pull up all go through rqProjectRead, which posts the
 * search text and page number on one shared request. That request's onResult then either replaces
 * or extends mProjectRead, the list the adapter also holds. mPageNo and mNeedClear carry the
 * paging state from each trigger to the response handler. onCreateView must run initView,
 * initValue, initEvent and initRequest before the first request, because each step uses fields the
 * earlier ones set.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.activity.WebViewer;
import com.hk1949.jkhydoc.discovery.data.net.PhysicalItemUrl;
import com.hk1949.jkhydoc.discovery.ui.adapter.ContentProjectReadAdapter;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.model.ProjectRead;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 项目解读的碎片
 */
public class DiscoveryProjectReadFragment extends DiscoveryDataFragment {

    /**每页数量*/
    private static final int PAGE_COUNT = 21;
    /**首页页码*/
    private static final int FIRST_PAGE_NO = 1;
    /**项目解读的控件*/
    private PullToRefreshGridView mGvProjects;
    /**项目解读的适配器*/
    private ContentProjectReadAdapter mContentProjectReadAdapter;
    /**查询项目解读的请求*/
    private JsonRequestProxy mRqProjectRead;
    /**项目解读的数据*/
    private ArrayList<ProjectRead> mProjectRead = new ArrayList<>();
    /**项目解读的搜索框*/
    private EditText mEtSearchContent;
    /**项目解读的搜索按钮*/
    private ImageView mIvSearch;
    /**数据为空的提示*/
    private LinearLayout mLlEmpty;
    /**当前页码*/
    private int mPageNo = FIRST_PAGE_NO;
    /**判断是否需要清空数据*/
    private boolean mNeedClear = false;

    /**
     * Builds the view and starts loading page 1 right away, so the grid fills without any user
     * action.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_discovery_project_read, container, false);
        initView(view);
        initValue();
        initEvent();
        initRequest();
        //请求项目解读的数据
        rqProjectRead(mPageNo);
        return view;
    }

    @Override
    protected void initView(View view) {
        mGvProjects = (PullToRefreshGridView) view.findViewById(R.id.gv_projects);
        mEtSearchContent = (EditText) view.findViewById(R.id.et_search_content);
        mIvSearch = (ImageView) view.findViewById(R.id.iv_search);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        // Shows mLlEmpty in place of the grid whenever the adapter has no items, for example
        // before the first response or after a search that matches nothing.
        mGvProjects.getRefreshableView().setEmptyView(mLlEmpty);
    }

    @Override
    protected void initValue() {
        // The adapter gets the same mProjectRead instance, so clearing or adding to that list
        // followed by notifyDataSetChanged is enough to redraw the grid.
        mContentProjectReadAdapter = new ContentProjectReadAdapter(getActivity(), mProjectRead);
        mGvProjects.setAdapter(mContentProjectReadAdapter);
    }

    @Override
    protected void initEvent() {
        //为项目解读的控件设置事件
        mGvProjects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes mProjectRead by the row id, not by position, then opens the detail page
                // for that item's physical item id in WebViewer.
                ProjectRead projectRead = mProjectRead.get((int) id);
                String fileURL = URL.getHost() + "/assistantweb/detail/phyExamDetail.html?id=" + projectRead.getPhysicalItemIdNo();
                Intent intent = new Intent(getActivity(), WebViewer.class);
                intent.putExtra("title", projectRead.getPhysicalItemName());
                intent.putExtra("URL", fileURL);
                startActivity(intent);
            }
        });
        mGvProjects.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pulling down restarts at page 1 and sets the clear flag, so the response
                // replaces the list instead of appending to it.
                mNeedClear = true;
                mGvProjects.setRefreshing();
                mPageNo = FIRST_PAGE_NO;
                //重新请求项目解读列表
                rqProjectRead(mPageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pulling up appends the next page; for example, after page 2 mPageNo becomes 3
                // and the result is added to the 42 items already shown.
                mNeedClear = false;
                //加载更多
                mGvProjects.setRefreshing();
                mPageNo++;
                rqProjectRead(mPageNo);
            }
        });
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.hideKeyboard(getActivity());
                showProgressDialog("加载中...");
                // A search always starts over at page 1 and replaces the current results.
                mPageNo = FIRST_PAGE_NO;
                mNeedClear = true;
                rqProjectRead(mPageNo);
            }
        });
    }

    @Override
    protected void initRequest() {
        // The URL and token are fixed once here, and every later page or search reuses this
        // request object.
        mRqProjectRead = new JsonRequestProxy(PhysicalItemUrl.queryphysicalItemList(mUserManager.getToken(getActivity())));
        mRqProjectRead.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseLocal(String jsonStr) {

            }

            @Override
            public void onResponseSuccess(String result) {

            }

            @Override
            public void onResult(String jsonStr) {
                hideProgressDialog();
                if (mGvProjects.isRefreshing()) {
                    mGvProjects.onRefreshComplete();
                }
                // Any result other than "success" leaves the list and mPageNo unchanged and shows
                // no message.
                String rsultStr = mDataParser.getValue(jsonStr, "result", String.class);
                String successStr = "success";
                if (successStr.equals(rsultStr)) {
                    String data = mDataParser.getValue(jsonStr, "data", String.class);
                    String objectList = mDataParser.getValue(data, "objectList", String.class);
                    // mNeedClear is true for a pull down or a search, which replace the list, and
                    // false for a pull up, which appends.
                    if (mNeedClear) {
                        mProjectRead.clear();
                    }
                    mProjectRead.addAll(mDataParser.parseList(objectList, ProjectRead.class));
                    mContentProjectReadAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                // Undoes the increment from a failed pull up so the same page is asked for again;
                // page 3 failing puts mPageNo back to 2. Page 1 and replacing loads are left
                // alone.
                if (!mNeedClear && mPageNo > FIRST_PAGE_NO) {
                    mPageNo--;
                }
                if (mGvProjects.isRefreshing()) {
                    mGvProjects.onRefreshComplete();
                }
                ToastFactory.showToast(getActivity(), erroMessage, "获取失败");
            }
        });
    }

    @Override
    public String getTitle() {
        return "项目解读";
    }

    private void rqProjectRead(int pageNo) {
        // Calls cancel before each post, since one request object is shared by every page and
        // every search.
        mRqProjectRead.cancel();
        HashMap<String, Object> map = new HashMap<>();
        // Reads the box at each call, so a pull up pages with whatever text is typed now, even if
        // it was never submitted.
        map.put("search", mEtSearchContent.getText().toString());
        map.put("pageCount", PAGE_COUNT);
        map.put("pageNo", pageNo);
        String dataStr = mDataParser.toDataStr(map);
        mRqProjectRead.post(dataStr);
    }
}
