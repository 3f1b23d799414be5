/*
 * Sets up the lesson search screen: it styles the search box and the label chips laid out in the
 * layout, and answers the keyboard's search action with a toast. An empty query gets a warning
 * toast, and any other query only gets a toast saying the search is running, with no request sent.
 */
package com.hk1949.jkhydoc.discovery.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.DrawableFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.utils.DensityUtil;
import com.hk1949.jkhydoc.widget.WrapViewLayout;
import com.hk1949.sortlistview.ClearEditText;

public class LessonSearchActivity extends BaseActivity{
	private ClearEditText mClearEditText;

	@Override
	protected void initView() {

	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void initRequest() {

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_search);
		initViews();
	}
	
	private void initViews(){
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		// White fill with a 1 dp stroke in #AFAFAF; the dp value is converted to pixels and
		// truncated to int.
		mClearEditText.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(Color.WHITE, 0, (int)DensityUtil.fromDpToPx(1), Color.parseColor("#AFAFAF")));
		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action is consumed by returning true; any other action returns
				// false so the default editor handling still runs.
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					String searchContent = mClearEditText.getText().toString();
					// TextUtils.isEmpty treats only null or zero-length text as empty, so a query
					// of spaces counts as content.
					if (TextUtils.isEmpty(searchContent)) {
						ToastFactory.showToast(getActivity(), "搜索内容不能为空");
					} else {
						ToastFactory.showToast(getActivity(), "正在为您搜索");
					}					
					return true;

				default:
					return false;
				}		
			}
		});
		
		
		WrapViewLayout WVL_labels = (WrapViewLayout) findViewById(R.id.WVL_labels);
		// 5 dp converted to pixels is passed as the layout's side margin.
		WVL_labels.setSideMargin((int)DensityUtil.fromDpToPx(5));
		// Restyles only the children present in the inflated layout at this point, each with a
		// #EEEEEE fill and no stroke.
		for (int i = 0; i < WVL_labels.getChildCount(); i++) {
			View v = WVL_labels.getChildAt(i);
			v.setBackgroundDrawable(DrawableFactory.makeNoStrokeGradientDrawable(Color.parseColor("#EEEEEE"), 0));
		}	
	}
}
