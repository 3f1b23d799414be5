/*
 * Builds popup windows and shows them at once, anchored below a given view. The View overload
 * makes a full-screen window with a translucent black background that closes when its content or
 * the area outside it is tapped. The layout-resource overload makes a focusable window half the
 * screen high, dims the whole Activity window to half alpha, and restores full alpha when the
 * popup is dismissed.
 */
package com.hk1949.jkhydoc.factory;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.hk1949.jkhydoc.R;

public class PopupWindowFactory {

	/**
	 * 得到一个弹窗
	 * @param a
	 * @param v
	 * @param showAt
	 * @return PopupWindow
	 */
	public PopupWindow getNewInstance(final Activity a, View v, View showAt) {
		DisplayMetrics dm = new DisplayMetrics();
		a.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取屏幕属性

		final PopupWindow p = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		p.setContentView(v);

		//消失监听
		p.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				p.dismiss();
			}
		});
		
		//动画
		p.setAnimationStyle(R.style.popwin_anim_style);
		
		//深色背景，黑色透明
		ColorDrawable cd = new ColorDrawable(Color.parseColor("#000000"));
		// An alpha of 80 out of 255 makes the black background about 31 percent opaque.
		cd.setAlpha(80);
		p.setBackgroundDrawable(cd);
		p.setOutsideTouchable(true);

		p.setFocusable(false);
		p.update();

		//弹窗状态下，点哪都可以隐藏
        v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				p.dismiss();
			}
		});

        //弹在 showAt 下面
		p.showAsDropDown(showAt);
		return p;
	}

	/**
	 * 得到一个弹窗
	 * @param a
	 * @param contentRes
	 * @param showAt
	 * @return PopupWindow
	 */
	public PopupWindow getNewInstance(final Activity a, int contentRes, View showAt) {
		DisplayMetrics dm = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取屏幕属性
		
		View v = LayoutInflater.from(a).inflate(contentRes, null, false);
		// The height is half the display height held in dm; for example, a 1920-pixel display
		// gives a 960-pixel popup.
		final PopupWindow p = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, dm.heightPixels / 2, false);
		p.setContentView(v);

		WindowManager.LayoutParams params = a.getWindow().getAttributes();
		params.alpha = 0.5f;
		// The dimming is applied before the popup is shown and only the dismiss listener resets
		// it, so the Activity stays dim until the popup closes.
		a.getWindow().setAttributes(params);
		//消失监听
		p.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				 // 当弹出pw,让屏幕变暗，且pw消失时，需要还原屏幕亮度
				WindowManager.LayoutParams params = a.getWindow().getAttributes();
				params.alpha = 1f;
				a.getWindow().setAttributes(params);
			}
		});
		
		//动画
		p.setAnimationStyle(R.style.popwin_anim_style);
		
		p.setBackgroundDrawable(new BitmapDrawable());
		p.setOutsideTouchable(true);

		p.setFocusable(true);
		p.update();

        //弹在 showAt 下面
		p.showAsDropDown(showAt);
		return p;
	}
	
}
