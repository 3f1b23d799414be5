package com.jakewharton.viewpagerindicator;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * Extends OnPageChangeListener so an implementation can itself be registered on the bound
 * ViewPager and follow its scroll and selection callbacks; setOnPageChangeListener takes a further
 * listener.
 */
public interface PageIndicator extends OnPageChangeListener {

	/**
	 * Bind the indicator to a ViewPager; and set the initial page that should
	 * be active when the indicator is shown.
	 * 
	 * @param view
	 * @param initialPosition
	 */
	void setViewPager(ViewPager view, int initialPosition);

	/**
	 * Bind this indicator to a viewpager; set the initial selected page
	 * position to zero.
	 * 
	 * @param view
	 */
	void setViewPager(ViewPager view);

	/**
	 * Set the current page in the indicator.
	 * 
	 * @param item
	 */
	void setCurrentItem(int item);

	/**
	 * Set the listener for pager indicator.
	 * 
	 * @param listener
	 */
	void setOnPageChangeListener(OnPageChangeListener listener);

	/**
	 * Notify of changes in the data contents
	 */
	void notifyDataSetChanged();
}
