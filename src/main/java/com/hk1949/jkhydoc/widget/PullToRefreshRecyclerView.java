/*
 * Wraps a vertical RecyclerView in a swipe-to-refresh layout and turns two gestures into
 * callbacks. A swipe down starts the refresh and calls onPullDown. Scrolling to rest with the last
 * item visible calls onPullUp, but only in BOTH mode and while no refresh is running. A scroll
 * listener tracks the last visible position and the idle-state check reads it, so the two share
 * that field.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PullToRefreshRecyclerView extends SwipeRefreshLayout {

	public Mode getMode() {
		return mode;
	}
	public void setMode(Mode mode){
		this.mode = mode;
	}
	public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullToRefreshRecyclerView(Context context) {
		super(context);
		init();
	}

	private RecyclerView recyclerView;
	/**
	 * Stays null until setMode is called, and null behaves like pull-down only, since canPullUp is
	 * true only for BOTH.
	 */
	Mode mode;

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}
	
	public boolean canPullUp(){
		return mode == Mode.BOTH ? true : false;
	}

	int lastVisibleItem = 0;

	private void init() {
		recyclerView = new RecyclerView(getContext());
		recyclerView.setVerticalScrollBarEnabled(true);
		recyclerView.setHasFixedSize(true);
		recyclerView.setScrollBarStyle(SCROLLBARS_INSIDE_INSET);
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				/* 滚动静止且最后一个可见项为最后一个Item时，若允许上拉且未在刷新，则回调onPullUp()。*/
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& lastVisibleItem + 1 == recyclerView.getAdapter()
								.getItemCount() && !isRefreshing() && canPullUp() && onPullCallBack!= null) {
					onPullCallBack.onPullUp();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Updated on every scroll, so the idle check sees the latest position. For
				// example, with 20 items a last visible position of 19 gives 19 + 1 == 20 and
				// fires onPullUp. The idle check reads the adapter's item count, so an adapter
				// must be set.
				lastVisibleItem = ((LinearLayoutManager) recyclerView
						.getLayoutManager()).findLastVisibleItemPosition();
			}
		});
		LayoutParams layoutParams = 
				new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
		// The RecyclerView is the sole child, which SwipeRefreshLayout uses as the target of the
		// swipe gesture.
		addView(recyclerView);
		// A swipe-down refresh is forwarded to onPullDown. While the refresh indicator stays on,
		// isRefreshing blocks pull-up.
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (onPullCallBack != null) {
					onPullCallBack.onPullDown();
				}
			}
		});
	}

	public enum Mode{
		BOTH,
		PULL_DOWN
	}
	OnPullCallBack onPullCallBack;

	public void setOnPullCallBack(OnPullCallBack cb) {
		onPullCallBack = cb;
	}

	public interface OnPullCallBack {
		void onPullUp();

		void onPullDown();
	}
}
