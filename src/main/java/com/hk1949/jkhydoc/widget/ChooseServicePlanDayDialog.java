/*
 * Shows a dialog, 90% of the screen wide, with two visible wheel pickers: one lists the nums
 * strings and the other lists the units strings, and the layout's first wheel is hidden. The
 * constructor stores both arrays and then calls initView, which inflates the layout, sizes the
 * window in publicDisplay, wires the buttons and builds the wheels. On confirm the dialog
 * dismisses itself and passes the listener the two selected positions rather than the strings, so
 * the caller maps them back onto its own arrays. Cancel only dismisses.
 */
package com.hk1949.jkhydoc.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.AbstractWheelTextAdapter;
import com.hk1949.jkhydoc.R;

public class ChooseServicePlanDayDialog extends Dialog {
	private Context mContext;
	private LayoutInflater inflater;
	private Button btn_no, btn_yes;
	private WheelView wheelview1, wheelview2, wheelview3;
	private OnDataChangedListener mOnDataChangedListener;
	private String[] nums;
	private String[] units;

	public ChooseServicePlanDayDialog(Context context, int theme,
			String[] nums, String[] units) {
		super(context, theme);
		this.nums = nums;
		this.units = units;
		this.mContext = context;
		// Both arrays must be set before initView, because the adapters it creates read nums and
		// units whenever a wheel asks for items.
		initView();
	}

	/**
	 * 对话框大小
	 */
	private void publicDisplay() {
		// 获取当前对话框的窗体
		Window dialogWindow = this.getWindow();
		// 获取屏幕的宽、高
		WindowManager wm = dialogWindow.getWindowManager();
		// The metrics give the screen width; a 720 px screen yields a dialog width of (int) (720 *
		// 0.9) = 648 px.
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		// 获取对话框当前的参数
		android.view.WindowManager.LayoutParams p = getWindow()
				.getAttributes();
		// 宽度设置为屏幕的0.9
		p.width = (int) (dm.widthPixels * 0.9);
		getWindow().setAttributes(p);
	}

	private void initView() {
		inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog_choose_double, null);
		this.setContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
		// Sizing runs after setContentView, so the width set here is applied on top of the layout
		// params given above.
		publicDisplay();
		btn_no = (Button) view.findViewById(R.id.btn_no);
		btn_yes = (Button) view.findViewById(R.id.btn_yes);
		btn_no.setOnClickListener(new MyListeners());
		btn_yes.setOnClickListener(new MyListeners());
		initWheel(view);
	}

	private void initWheel(View view) {
		wheelview1 = (WheelView) view.findViewById(R.id.wheelview1);
		wheelview2 = (WheelView) view.findViewById(R.id.wheelview2);
		wheelview3 = (WheelView) view.findViewById(R.id.wheelview3);

		// The first wheel is hidden and gets no adapter; only wheelview2 and wheelview3 are read
		// when confirming.
		wheelview1.setVisibility(View.GONE);
		wheelview2.setViewAdapter(new WheelViewAdapter2(mContext));
		wheelview3.setViewAdapter(new WheelViewAdapter3(mContext));
	}

	public void setOnDataChangedListener(OnDataChangedListener l) {
		mOnDataChangedListener = l;
	}

	public interface OnDataChangedListener {
		/**
		 * num is an index into nums and unit is an index into units, each counted from 0.
		 */
		void onDataChanged(int num, int unit);
	}

	/**
	 * 数据适配器部分
	 */

	private class WheelViewAdapter2 extends AbstractWheelTextAdapter {
		/**
		 * Both adapters draw their rows at text size 17 in colour #333333.
		 */
		protected WheelViewAdapter2(Context context) {
			super(context);
			this.setTextSize(17);
			this.setTextColor(Color.parseColor("#333333"));
		}

		@Override
		public int getItemsCount() {
			// The item count follows nums, so the wheel offers positions 0 to nums.length - 1.
			return nums.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return nums[index];
		}
	}

	private class WheelViewAdapter3 extends AbstractWheelTextAdapter {
		protected WheelViewAdapter3(Context context) {
			super(context);
			this.setTextSize(17);
			this.setTextColor(Color.parseColor("#333333"));
		}

		@Override
		public int getItemsCount() {
			// The item count follows units, so the second visible wheel offers positions 0 to
			// units.length - 1.
			return units.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return units[index];
		}
	}

	private final class MyListeners implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_no:
				if (ChooseServicePlanDayDialog.this.isShowing()) {
					ChooseServicePlanDayDialog.this.dismiss();
				}
				break;

			case R.id.btn_yes:
				if (ChooseServicePlanDayDialog.this.isShowing()) {
					ChooseServicePlanDayDialog.this.dismiss();
				}

				// The current items are read after dismissing; the wheel views still hold the last
				// selected positions.
				if (mOnDataChangedListener != null) {
					mOnDataChangedListener.onDataChanged(
							wheelview2.getCurrentItem(),
							wheelview3.getCurrentItem());
				}
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Handles btn_no and btn_yes exactly as MyListeners does, closing the dialog and reporting
	 * both wheel positions.
	 */
	private final class MyListeners2 implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_no:
				if (ChooseServicePlanDayDialog.this.isShowing()) {
					ChooseServicePlanDayDialog.this.dismiss();
				}
				break;

			case R.id.btn_yes:
				if (ChooseServicePlanDayDialog.this.isShowing()) {
					ChooseServicePlanDayDialog.this.dismiss();
				}

				if (mOnDataChangedListener != null) {
					mOnDataChangedListener.onDataChanged(
							wheelview2.getCurrentItem(),
							wheelview3.getCurrentItem());
				}
				break;

			default:
				break;
			}

		}

	}

}
