/*
 * Shows favorites in four swipeable tabs: Info, Disease, ClinicCase and Lesson. onCreate inflates
 * the layout, then initViews wires a ViewPager to a fragment adapter and a TabPageIndicator, and
 * initEvent hooks up the title bar. Each page is a CollectionFragment created from the category's
 * type string and titled by getChineseTitle.
 */
package com.hk1949.jkhydoc.mine.collect.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.mine.collect.ui.fragment.CollectionFragment;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.jakewharton.viewpagerindicator.TabPageIndicator;

public class CollectionManagerActivity extends BaseActivity {
	private CommonTitle commonTitle;

	/**
	 * Sets tab order and count: the adapter indexes this array by page position and reports its
	 * length as the page count.
	 */
	private static final CollectionHelper.CollectEnum[] CONTENT_TITLE = new CollectionHelper.CollectEnum[] {
			CollectionHelper.CollectEnum.Info, CollectionHelper.CollectEnum.Disease,
			CollectionHelper.CollectEnum.ClinicCase, CollectionHelper.CollectEnum.Lesson };

	@Override
	protected void initView() {
	}

	@Override
	protected void initValue() {
	}

	@Override
	protected void initEvent() {
		commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
	}

	@Override
	protected void initRequest() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_lesson);
		// initViews must run before initEvent, because it assigns commonTitle, which initEvent
		// uses; the overridden initView hooks stay empty.
		initViews();
		initEvent();
	}

	private void initViews() {
		commonTitle = (CommonTitle) findViewById(R.id.ct_title);

		FragmentPagerAdapter adapter = new CollectionViewPagerAdapter(
				getSupportFragmentManager());

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

	}

	class CollectionViewPagerAdapter extends FragmentPagerAdapter {

		public CollectionViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Called by the pager when it needs the fragment for a position. The modulo keeps the
			// index inside the four entries, so position 5 would map to Disease.
			Fragment healthLessonFragment = CollectionFragment
					.newInstance(URL.getEnumValue(CONTENT_TITLE[position
							% CONTENT_TITLE.length]));
			return healthLessonFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getChineseTitle(CONTENT_TITLE[position % CONTENT_TITLE.length]);
		}

		@Override
		public int getCount() {
			return CONTENT_TITLE.length;
		}

	}

	/**
	 * Returns the tab label for the four tab categories and null for any other category.
	 */
	public static String getChineseTitle(CollectionHelper.CollectEnum collectEnum) {
		String value = null;
		switch (collectEnum) {
			case Info:
				value = "资讯";// 健康资讯
				break;
			case Disease:
				value = "疾病百科";// 疾病百科
				break;
			case ClinicCase:
				value = "病例交流";// 病例交流
				break;
			case Lesson:
				value = "健康课堂";// 健康课堂
				break;
		}
		return value;
	}

}
