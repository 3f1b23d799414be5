/*
 * Shows a popup with one cyclic wheel of whole numbers from 50 to 250, plus cancel and confirm
 * buttons. The constructor stores the starting number, then inflates the layout and sets up both
 * the wheel and the window, so the popup is ready to show once it is built. Button taps go to a
 * caller-supplied Callback; if none is set, either button just dismisses the popup. The caller
 * reads the chosen value through getNumber, which turns the wheel position back into the number.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.utils.Logger;

public class HeightNumberPickerPopWindow extends PopupWindow implements
		View.OnClickListener {
	private LayoutInflater mInflater;
	private View heightView;
	private WheelView numView1;
	boolean isChooseEndTime;
	boolean dayMode;
	private Context context;
	Button btnCancel;
	Button btnConfirm;
	Callback mCallback;
	int number;
	/**
	 * number should lie between 50 and 250, because initWheel turns it into the wheel index number
	 * - 50.
	 */
	public HeightNumberPickerPopWindow(Context context, int number) {
		this.context = context;
		this.number=number;
		initWindow();
	}

	private void initWindow() {
		mInflater = LayoutInflater.from(context);
		heightView = mInflater.inflate(R.layout.wheel_number_picker,null);
		numView1 = (WheelView) heightView.findViewById(R.id.numView1);
		btnCancel=(Button) heightView.findViewById(R.id.btn_cancel);
		btnConfirm=(Button) heightView.findViewById(R.id.btn_yes);
		initWheel();

	}

	private void initWheel() {
		final NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				context, 50, 250, 1, "%02d");
		numericWheelAdapter1.setLabel("");
		numView1.setViewAdapter(numericWheelAdapter1);
		numView1.setCyclic(true);// 是否可循环滑动
		numView1.setVisibleItems(7);
		numView1.addScrollingListener(scrollListener);
		Logger.e("rose", "--heightPopWindow number value--" + number);
		// 滚轮从50开始，当前项为数值减去50
		numView1.setCurrentItem(number - 50);
		// 设置PopupWindow的View
		this.setContentView(heightView);
		// 设置PopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		// 设置PopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 返回或者点击空白位置稍失
		this.setFocusable(true);
		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}
	public NumberPickBean getNumber(){
		NumberPickBean bean=new NumberPickBean();
		// Reverses the offset applied in initWheel: item 120 gives 170, and item 0 gives 50.
		bean.number=numView1.getCurrentItem()+50;
		Logger.e("rose", "-getNumber()-bean.number--" + bean.number);
		return bean;
	}
	/**
	 * Both callbacks are empty, so scrolling triggers nothing; the value is read only when
	 * getNumber is called.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {

		}

	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// When a callback is set, the popup is not dismissed here, so the callback must close
			// it if needed.
			if (mCallback != null) {
				mCallback.cancel();
			} else {
				this.dismiss();
			}
			break;
		case R.id.btn_yes:
			if (mCallback != null) {
				mCallback.yes();
			} else {
				this.dismiss();
			}
			break;
		}
	}
	/**
	 * Carries the picked value out of getNumber; each call creates a new instance.
	 */
	public static class NumberPickBean implements Cloneable {
		public int number;
	}

	public static interface Callback {
		public void cancel();

		public void yes();
	}

	public void setCallBack(Callback callback) {
		mCallback = callback;
	}
}
