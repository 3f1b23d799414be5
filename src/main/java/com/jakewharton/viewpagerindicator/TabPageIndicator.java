/*
 * Keeps one TextView tab per pager page inside a LinearLayout and syncs selection in both
 * directions. setViewPager registers this view as the pager's page-change listener, onPageSelected
 * moves the selection, and tab clicks call the pager's setCurrentItem. notifyDataSetChanged
 * rebuilds every tab from the adapter and runs only once a pager is bound, since it reads the
 * pager's adapter without a null check. The other page events are passed on to the listener given
 * through setOnPageChangeListener.
 */
package com.jakewharton.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPagerIndicator's TabPageIndicator: a scrolling row of tabs, one per page of the bound
 * ViewPager and titled by the adapter's page titles (with the icons of an IconPagerAdapter). The
 * selected tab is underlined and follows the pager; a tap on a tab moves the pager to its page.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
	private static final CharSequence EMPTY_TITLE = "";
	private static final int SELECTED_COLOR = 0xFF37AD81;

	private final LinearLayout mTabLayout;
	private final Paint mIndicatorPaint = new Paint();
	private ViewPager mViewPager;
	private OnPageChangeListener mListener;
	/**
	 * Index of the underlined tab; dispatchDraw reads it and notifyDataSetChanged clamps it to the
	 * new tab count.
	 */
	private int mSelectedTabIndex;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		public void onClick(View view) {
			// The tag is the tab's page index, stored as an Integer when the tab is built.
			mViewPager.setCurrentItem((Integer) view.getTag());
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill-viewport together with weight 1 on each tab spreads spare width evenly when the
		// tabs are narrower than this view; a wider row scrolls instead.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mIndicatorPaint.setColor(SELECTED_COLOR);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing, so this view is not registered twice.
		if (mViewPager == view) {
			return;
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		if (mViewPager != null) {
			// The old pager is detached, so its page changes no longer move this indicator.
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		// Icons are used only when the adapter also implements IconPagerAdapter, and an id of 0
		// means no icon.
		IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
		int count = adapter.getCount();
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setTag(i);
			tab.setText(title == null ? EMPTY_TITLE : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(15);
			// The colour follows the selected state that setCurrentItem toggles; the empty state
			// set matches every unselected tab.
			tab.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
					new int[]{SELECTED_COLOR, 0xFF666666}));
			tab.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
			if (iconAdapter != null && iconAdapter.getIconResId(i) != 0) {
				tab.setCompoundDrawablesWithIntrinsicBounds(iconAdapter.getIconResId(i), 0, 0, 0);
			}
			tab.setOnClickListener(mTabClickListener);
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// Keeps the selection inside the new range: going from 5 tabs to 3 moves index 4 to 2, and
		// 0 tabs gives 0.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = Math.max(0, count - 1);
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedTabIndex = item;
		// Also moves the pager, so a call from outside updates both views.
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			final View tab = mTabLayout.getChildAt(i);
			tab.setSelected(i == item);
			if (i == item) {
				// Posted so the scroll runs after layout has placed the tab. A 400 px view with a
				// tab at left 500 and width 100 scrolls to 500 - 150 = 350, which centres the tab.
				post(new Runnable() {
					public void run() {
						smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
					}
				});
			}
		}
		// Redraws so the underline moves to the new tab.
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// A swipe updates the tab before the outer listener hears of the new page.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The underline is drawn after the tabs so it covers their bottom edge; it is 2 dp tall
		// and spans the selected tab from its left edge to its right.
		super.dispatchDraw(canvas);
		View tab = mTabLayout.getChildAt(mSelectedTabIndex);
		if (tab != null) {
			float height = 2 * getResources().getDisplayMetrics().density;
			canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), mIndicatorPaint);
		}
	}
}
