/*
 * Watches its own scroll position and, once the last item is visible, makes one load request and
 * shows an optional footer until the caller calls loadComplete(). mLoading covers the time between
 * onScroll firing and loadComplete, so repeated scroll callbacks at the bottom do not start extra
 * loads.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滚动到底部时自动加载更多的列表：加载时显示 loadingView，加载完成后调用 loadComplete()
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private View mLoadingView;
    private OnLoadListener mOnLoadListener;
    private LoadController mLoadController;
    private boolean mLoading;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /**
     * 没有设置时总认为还有更多数据
     */
    public void setLoadController(LoadController controller) {
        mLoadController = controller;
    }

    public void loadComplete() {
        // Must be called after every onLoadMore, including a failed load; otherwise mLoading stays
        // true and no later load fires.
        mLoading = false;
        if (mLoadingView != null) {
            removeFooterView(mLoadingView);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the visible range reaches the end: with 20 items, firstVisibleItem 15 and 5
        // visible, 15 + 5 >= 20 triggers; an empty list (total 0) never does.
        if (!mLoading && mOnLoadListener != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && (mLoadController == null || mLoadController.haveMoreData())) {
            mLoading = true;
            if (mLoadingView != null) {
                // The footer is added before the listener runs, so a loadComplete called directly
                // inside onLoadMore removes it again at once.
                addFooterView(mLoadingView);
            }
            mOnLoadListener.onLoadMore(this);
        }
    }

    public interface OnLoadListener {
        void onLoadMore(ListView listView);
    }

    public interface LoadController {
        boolean haveMoreData();
    }
}
