/*
 * Shows a searchable, paged grid of health lessons, and tapping one opens the video player list
 * for its content id. rqLessons posts the keyword, page size and page number through one reusable
 * JSON proxy, and the listener from initRequest replaces or appends rows. The page is tracked in
 * two steps: mRequestPageNo holds the page in flight, and mPageNo takes that value only when a
 * response reports success, so a failure needs no rollback. The keyword is captured only when page
 * 1 is requested, so later pages follow the search that started the list.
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
import com.hk1949.jkhydoc.discovery.data.bean.LessonBean;
import com.hk1949.jkhydoc.discovery.data.net.LessonContentUrl;
import com.hk1949.jkhydoc.discovery.ui.adapter.ContentLessonAdapter;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.mine.collect.ui.activity.VideoPlayerListActivity;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DiscoveryLessonFragment extends DiscoveryDataFragment {
    private static final int PAGE_COUNT = 20;
    private static final int FIRST_PAGE_NO = 1;
    private EditText mEtSearchContent;
    private ImageView mIvSearch;
    private LinearLayout mLlEmpty;
    private PullToRefreshGridView mGvLessons;
    private ContentLessonAdapter mContentLessonAdapter;
    private JsonRequestProxy mRqLessons;
    private ArrayList<LessonBean> mLessons = new ArrayList<>();
    /**
     * Last page loaded successfully. A pull-up asks for the page after it.
     */
    private int mPageNo = FIRST_PAGE_NO;
    private boolean mNeedClear = false;
    /**
     * Page of the request most recently sent. It is copied into mPageNo when that request's
     * response succeeds.
     */
    private int mRequestPageNo = FIRST_PAGE_NO;
    /**
     * Keyword fixed at the last page-1 request and reused for every later page.
     */
    private String mKeyword = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_discovery_lesson, container, false);
        initView(rootView);
        initValue();
        initEvent();
        initRequest();
        // The initial load explicitly replaces the list and starts at page 1. It needs initRequest
        // to have created mRqLessons first.
        mNeedClear = true;
        mPageNo = FIRST_PAGE_NO;
        rqLessons(mPageNo);
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        mGvLessons = (PullToRefreshGridView) rootView.findViewById(R.id.gv_lessons);
        mEtSearchContent = (EditText) rootView.findViewById(R.id.et_search_content);
        mIvSearch = (ImageView) rootView.findViewById(R.id.iv_search);
        mLlEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        mGvLessons.getRefreshableView().setEmptyView(mLlEmpty);
    }

    @Override
    protected void initValue() {
        mContentLessonAdapter = new ContentLessonAdapter(getActivity(), mLessons);
        mGvLessons.setAdapter(mContentLessonAdapter);
    }

    @Override
    protected void initEvent() {
        mGvLessons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The lesson is looked up with the id argument cast to int, and only its content
                // id is passed to the player screen.
                LessonBean lessonBean = mLessons.get((int) id);
                Intent intent = new Intent(getActivity(), VideoPlayerListActivity.class);
                intent.putExtra("ContentIdNo", lessonBean.getContentIdNo());
                startActivity(intent);
            }
        });

        mGvLessons.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                // Resetting to page 1 also makes rqLessons read the keyword from the search box
                // again.
                mNeedClear = true;
                mGvLessons.setRefreshing();
                mPageNo = FIRST_PAGE_NO;
                rqLessons(mPageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                mNeedClear = false;
                mGvLessons.setRefreshing();
                // Requests the next page; mPageNo advances only once that page arrives. Two
                // pull-ups after a reset request pageNo 3 of size 20.
                rqLessons(mPageNo + 1);
            }
        });

        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search restarts at page 1, so the box's current text becomes the keyword. Either
                // response callback closes the progress dialog.
                KeyBoardUtil.hideKeyboard(getActivity());
                showProgressDialog("加载中...");
                mPageNo = FIRST_PAGE_NO;
                mNeedClear = true;
                rqLessons(mPageNo);
            }
        });
    }

    @Override
    protected void initRequest() {
        mRqLessons = new JsonRequestProxy(LessonContentUrl.queryLessonList());
        mRqLessons.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String result) {
                hideProgressDialog();
                if (mGvLessons.isRefreshing()) {
                    mGvLessons.onRefreshComplete();
                }

                String result1 = mDataParser.getValue(result, "result", String.class);
                if ("success".equals(result1)) {
                    String data = mDataParser.getValue(result, "data", String.class);
                    String objectList = mDataParser.getValue(data, "objectList", String.class);
                    // The requested page is committed only here. Example: from page 2, a pull-up
                    // requests 3. On success mPageNo becomes 3. On failure it stays 2, and the
                    // next pull-up asks for 3 again.
                    mPageNo = mRequestPageNo;
                    // Replacement happens only after success, so a failed refresh leaves the
                    // previous rows visible.
                    if (mNeedClear) {
                        mLessons.clear();
                    }
                    mLessons.addAll(mDataParser.parseList(objectList, LessonBean.class));
                    mContentLessonAdapter.notifyDataSetChanged();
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
                // The error path only closes the spinner and dialog and shows a toast. mPageNo and
                // the list stay as they were.
                hideProgressDialog();
                if (mGvLessons.isRefreshing()) {
                    mGvLessons.onRefreshComplete();
                }
                ToastFactory.showToast(getActivity(), erroMessage, "获取失败");
            }
        });
    }

    @Override
    public String getTitle() {
        return "健康课堂";
    }

    private void rqLessons(int pageNo) {
        mRqLessons.cancel();
        // Recorded before posting so onResult can commit it. Any later call overwrites it, so only
        // the page of the most recent request is committed.
        mRequestPageNo = pageNo;
        // Only a page-1 request reads the search box. For example, typing a new word and then
        // pulling up still sends the old keyword until a pull-down or search.
        if (pageNo == FIRST_PAGE_NO) {
            mKeyword = mEtSearchContent.getText().toString();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("titleKeyWord", mKeyword);
        map.put("pageCount", PAGE_COUNT);
        map.put("pageNo", pageNo);
        mRqLessons.post(mDataParser.toDataStr(map));
    }
}
