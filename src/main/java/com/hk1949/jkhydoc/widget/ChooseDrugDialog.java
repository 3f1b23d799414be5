/*
 * A confirm/cancel dialog with three wheels filled from caller-supplied string arrays for drugs,
 * numbers and units. The constructor inflates the double layout, widens the window to 90% of the
 * screen, and binds each wheel to an adapter over one array. On confirm, the dialog is dismissed
 * and the three current wheel positions are passed as indices, so the caller maps them back into
 * its own arrays. initViewThree offers the same setup with the three-wheel layout.
 */
package com.hk1949.jkhydoc.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.AbstractWheelTextAdapter;
import com.hk1949.jkhydoc.R;

public class ChooseDrugDialog extends Dialog{

	private Button btn_yes, btn_no;

	/**
	 * These arrays are not copied. Each adapter reads its array on every call, so they must be
	 * non-null and hold one entry per wheel row.
	 */
	private String[] drugs;
	private String[] nums;
	private String[] units;
	
	private Context mContext;
	
	private LayoutInflater inflater;

	private OnDataChangedListener mOnDataChangedListener;
	
	private WheelView wheelview1, wheelview2, wheelview3;
	
	/**
	 * The arrays are stored before initView runs, because the adapters created there read them.
	 */
	public ChooseDrugDialog(Context context, int theme, String[] drugs, String[] nums, String[] units) {
		super(context, theme);
		this.drugs = drugs;
		this.nums = nums;
		this.units = units;
		this.mContext = context;
		initView();
	}
	/**
	 * Resizes the window to 90% of the display width; both init paths call it right after
	 * setContentView.
	 */
	private void publicDisplay(){
		WindowManager windowManager = getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = (int)(dm.widthPixels*0.9);
		getWindow().setAttributes(p);
	}
	/**
	 * Uses the dialog_choose_three layout and the MyListeners2 click handler, but otherwise
	 * matches initView.
	 */
	private void initViewThree(){
		inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog_choose_three, null);
		this.setContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
		publicDisplay();
		btn_no = (Button) view.findViewById(R.id.btn_no);
		btn_yes = (Button) view.findViewById(R.id.btn_yes);
		btn_no.setOnClickListener(new MyListeners2());
		btn_yes.setOnClickListener(new MyListeners2());
		initWheel2(view);
	}
	/**
	 * Inflates dialog_choose_double and wires the buttons to MyListeners.
	 */
	private void initView(){
		inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog_choose_double, null);
		this.setContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
		publicDisplay();
		btn_no = (Button) view.findViewById(R.id.btn_no);
		btn_yes = (Button) view.findViewById(R.id.btn_yes);
		btn_no.setOnClickListener(new MyListeners());
		btn_yes.setOnClickListener(new MyListeners());
		initWheel(view);
	}

	/**
	 * Looks up all three wheel ids in the inflated view and gives each one an adapter over its own
	 * array.
	 */
	private void initWheel(View view) {
		wheelview1 = (WheelView) view.findViewById(R.id.wheelview1);
		wheelview2 = (WheelView) view.findViewById(R.id.wheelview2);
		wheelview3 = (WheelView) view.findViewById(R.id.wheelview3);
		wheelview1.setViewAdapter(new WheelViewAdapter1(mContext));
		wheelview2.setViewAdapter(new WheelViewAdapter2(mContext));
		wheelview3.setViewAdapter(new WheelViewAdapter3(mContext));
	}
	private void initWheel2(View view) {
		wheelview1 = (WheelView) view.findViewById(R.id.wheelview1);
		wheelview2 = (WheelView) view.findViewById(R.id.wheelview2);
		wheelview3 = (WheelView) view.findViewById(R.id.wheelview3);
		wheelview1.setViewAdapter(new WheelViewAdapter1(mContext));
		wheelview2.setViewAdapter(new WheelViewAdapter2(mContext));
		wheelview3.setViewAdapter(new WheelViewAdapter3(mContext));
	}
	/**
	 * Shows the nums array; its item count is the array length, and positions index the array
	 * directly.
	 */
	private class WheelViewAdapter2 extends AbstractWheelTextAdapter {
		protected WheelViewAdapter2(Context context) {
			super(context);
			setTextSize(17);
			setTextColor(Color.parseColor("#333333"));
		}

		@Override
		public int getItemsCount() {
			return nums.length;
		}

		@Override
		protected CharSequence getItemText(int pos) {
			CharSequence title = nums[pos];
			return title;
		}
	}
	/**
	 * Shows the units array, using the same size and colour as the other two wheels.
	 */
	private class WheelViewAdapter3 extends AbstractWheelTextAdapter {
		protected WheelViewAdapter3(Context context) {
			super(context);
			setTextSize(17);
			setTextColor(Color.parseColor("#333333"));
		}

		@Override
		public int getItemsCount() {
			return units.length;
		}

		@Override
		protected CharSequence getItemText(int pos) {
			CharSequence title = units[pos];
			return title;
		}
	}
	
	/**
	 * Shows the drugs array.
	 */
	private class WheelViewAdapter1 extends AbstractWheelTextAdapter {
		protected WheelViewAdapter1(Context context) {
			super(context);
			setTextSize(17);
			setTextColor(Color.parseColor("#333333"));
		}

		@Override
		public int getItemsCount() {
			return drugs.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			CharSequence title = drugs[index];
			return title;
		}
	}
	
	public void setOnDataChangedListener(OnDataChangedListener listener) {
		this.mOnDataChangedListener = listener;
	}

	/**
	 * Reports positions, not strings. The click handlers shown here call only the three-argument
	 * overload.
	 */
	public static interface OnDataChangedListener {
		public void onDataChanged(int drugSelectedIndex, int numSelectedIndex, int unitSelectedIndex);
		public void onDataChanged(int drugSelectedIndex, int numSelectedIndex);
	}

	/**
	 * On confirm, it dismisses the dialog and then reports the current positions of all three
	 * wheels; on cancel, it only dismisses.
	 */
	private final class MyListeners2 implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_yes:
				if (ChooseDrugDialog.this.isShowing()) {
					ChooseDrugDialog.this.dismiss();
				}
				if (mOnDataChangedListener != null) {
					mOnDataChangedListener.onDataChanged(wheelview1.getCurrentItem(),wheelview2.getCurrentItem(),wheelview3.getCurrentItem());
				}
				break;
			case R.id.btn_no:
				if (ChooseDrugDialog.this.isShowing()) {
					ChooseDrugDialog.this.dismiss();
				}
				break;
			}
		}
	}
	
	/**
	 * Behaves the same as MyListeners2, including reporting all three positions through the
	 * three-argument callback.
	 */
	private final class MyListeners implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_yes:
				if (ChooseDrugDialog.this.isShowing()) {
					ChooseDrugDialog.this.dismiss();
				}
				if (mOnDataChangedListener != null) {
					mOnDataChangedListener.onDataChanged(wheelview1.getCurrentItem(),wheelview2.getCurrentItem(),wheelview3.getCurrentItem());
				}
				break;
			case R.id.btn_no:
				if (ChooseDrugDialog.this.isShowing()) {
					ChooseDrugDialog.this.dismiss();
				}
				break;
			}
		}
	}
}
