/*
 * Shows a popup with one cyclic number wheel over a range the caller chooses, plus cancel and
 * confirm buttons. The constructor takes the starting value and the range bounds, builds the
 * adapter for minValue to maxValue and positions the wheel before it configures the window.
 * minValue is kept in a field because getNumber adds it back to the wheel index to get the chosen
 * number. Button taps go to the Callback, or dismiss the popup when none is set.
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

public class HintTimePickerPopWindow extends PopupWindow implements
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
	private int minValue;
	private int maxValue;

	/**
	 * number should lie within minValue to maxValue, since it becomes the wheel index number -
	 * minValue.
	 */
	public HintTimePickerPopWindow(Context context, int number, int minValue,
			int maxValue) {
		this.context = context;
		this.number = number;
		this.minValue = minValue;
		this.maxValue = maxValue;
		initWindow(minValue, maxValue);
	}

	private void initWindow(int minValue, int maxValue) {
		mInflater = LayoutInflater.from(context);
		heightView = mInflater.inflate(R.layout.wheel_number_picker, null);
		numView1 = (WheelView) heightView.findViewById(R.id.numView1);
		btnCancel = (Button) heightView.findViewById(R.id.btn_cancel);
		btnConfirm = (Button) heightView.findViewById(R.id.btn_confirm);
		initWheel(minValue, maxValue);

	}

	private void initWheel(int minValue, int maxValue) {
		final NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				context, minValue, maxValue, 1, "%02d");
		numericWheelAdapter1.setLabel("");
		numView1.setViewAdapter(numericWheelAdapter1);
		numView1.setCyclic(true);// 是否可循环滑动
		numView1.setVisibleItems(7);
		numView1.addScrollingListener(scrollListener);
		Logger.e("rose", "--heightPopWindow number value--" + number);
		// For number 15 and minValue 1, the wheel starts on item 14.
		numView1.setCurrentItem(number - minValue);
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

	public NumberPickBean getNumber() {
		NumberPickBean bean = new NumberPickBean();
		// Item 14 with minValue 1 maps back to 15, matching the offset applied in initWheel.
		bean.number = numView1.getCurrentItem() + minValue;
		Logger.e("rose", "-getNumber()-bean.number--" + bean.number
				+ " minValue =" + minValue);
		return bean;
	}

	/**
	 * The listener does nothing; the selection is read only on demand through getNumber.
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
		case R.id.btn_confirm:
			// When a callback is set, closing the popup is left to the callback.
			if (mCallback != null) {
				mCallback.yes();
			} else {
				this.dismiss();
			}
			break;
		case R.id.btn_cancel:
			if (mCallback != null) {
				mCallback.cancel();
			} else {
				this.dismiss();
			}
			break;
		}
	}

	/**
	 * Each getNumber call returns a new instance that carries only the picked value.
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
