package com.jakewharton.viewpagerindicator;

/**
 * A PagerAdapter that will return icon resource ids to the current position.
 * 
 */
public interface IconPagerAdapter {
  
  /**
   * Get icon representing the page at <code>index</code> in the adapter.
   */
  int getIconResId(int index);

	// From PagerAdapter
	public int getCount();
}
