/*
 * Hosts a VideoFragment under a common title bar with a title and a right icon. The base class
 * takes the fragment from getBindFragment, while onCreate runs initView, initValue and initEvent
 * in that order, since the last two use the commonTitle found in initView.
 */
package com.hk1949.jkhydoc.discovery.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseFragmentActivity;
import com.hk1949.jkhydoc.discovery.lesson.VideoFragment;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class HealthLessonActivity extends BaseFragmentActivity {

	private CommonTitle commonTitle;

	VideoFragment mVideoFragment;

	@Override
	protected void initView() {
		commonTitle = (CommonTitle) findViewById(R.id.ct_title);
	}

	@Override
	protected void initValue() {
		commonTitle.setTitle("健康课堂");
		commonTitle.setRightIcon(R.drawable.icon_shoucang2);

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
		initView();
		initValue();
		initEvent();
	}

	@Override
	public Fragment getBindFragment() {
		// A new fragment is made on each call and kept in mVideoFragment.
		mVideoFragment = new VideoFragment();
		return mVideoFragment;
	}
}
