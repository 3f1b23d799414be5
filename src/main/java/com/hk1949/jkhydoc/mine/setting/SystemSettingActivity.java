/*
 * Shows how much space the app's cache directory uses. After a confirmation dialog, it clears
 * CacheUtil's prefixed entries and the image loader's disk and memory caches. The size is computed
 * once in initValue and is not recomputed after clearing.
 */
package com.hk1949.jkhydoc.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.base.BaseApplication;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.utils.CacheUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.NormalDialog;

public class SystemSettingActivity extends BaseActivity{
	private CommonTitle commonTitle;
	private RelativeLayout layoutClearCache;
	private TextView tvCacheValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_setting);
		initView();
		initValue();
		initEvent();
		initRequest();
	}
	
	@Override
	protected void initView() {
		commonTitle = (CommonTitle)findViewById(R.id.ct_title);
		layoutClearCache = (RelativeLayout)findViewById(R.id.layout_clear_cache);
		tvCacheValue = (TextView)findViewById(R.id.tv_cache_value);
	}

	@Override
	protected void initValue() {
		try {
			CacheUtil.getInstance();
			// The byte count summed over getCacheDir() is turned into display text by
			// getFormatSize; on any failure the trace is printed and the label keeps its layout
			// text.
			long size = CacheUtil
					.getFolderSize(getCacheDir());
			String cacheSize = CacheUtil.getFormatSize(size);
			Logger.e("gjj 缓存", "size value:"+size+" cacheSize value:"+cacheSize);
			tvCacheValue.setText(cacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initEvent() {
		commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
		layoutClearCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChearCacheDialog();
				// This runs as soon as the dialog is shown, before the user picks either button.
				tvCacheValue.setText("");
			}
		});
	}

	@Override
	protected void initRequest() {

	}

	private void showChearCacheDialog() {
		// The first choice clears the caches and the second only dismisses the dialog.
		final NormalDialog dialog = DialogFactory.showNormalDialog(getActivity(),"确定要清除最近浏览的医生、图片等缓存信息？");
		dialog.setChoiceOneButton("清除", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before any clearing starts.
				dialog.dismiss();
				// Clears entries matching the "cache_" prefix through CacheUtil, then both image
				// loader caches, then confirms with a toast.
				CacheUtil.getInstance(getActivity()).clearCache("cache_");

				BaseApplication.getInstance().getImageLoader().clearDiskCache();
				BaseApplication.getInstance().getImageLoader().clearMemoryCache();

				ToastFactory.showToast(getActivity(), "缓存已清除");
			}
		});
		
		dialog.setChoiceTwoListener("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

}
