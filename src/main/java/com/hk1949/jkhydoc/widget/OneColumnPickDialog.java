/*
 * Shows a dialog with one wheel column for picking an item from a list. Confirming closes the
 * dialog and reports the wheel's current index, not the item itself. The wheel's adapter turns
 * each index into text, either through a caller-supplied Displayer or through the array adapter's
 * default text. The list can be given at construction or later with setData. The window is 80% of
 * the screen wide.
 */
package com.hk1949.jkhydoc.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.ArrayWheelAdapter;
import com.hk1949.jkhydoc.R;

import java.util.List;

public class OneColumnPickDialog<T> extends Dialog {
	private Context mContext;
	private ArrayWheelAdapter mAdapter;

	private WheelView mWvDatas;
	private List<T> mDatas;
	private Button mBtnSure;
	private Button mBtnCancel;

	private Displayer mDisplayer;
	private OnPickListener mOnPickListener;
	
	public OneColumnPickDialog(Context context) {
		this(context, null);
	}

	public OneColumnPickDialog(Context context, List<T> datas) {
		this(context, R.style.dialog_warn, datas);
	}

	/**
	 * setContentView must come before init, because initView finds the wheel and buttons in that
	 * content. A null list leaves the wheel without an adapter until setData.
	 */
	public OneColumnPickDialog(Context context, int themeResId,
			List<T> datas) {
		super(context, themeResId);
		this.mContext = context;
		this.mDatas = datas;
		setContentView(R.layout.dialog_one_column_pick);
		init();
	}

	private void init() {
		initView();
		initValue();
		initEvent();
		resizeWindow();
	}
	
	private void resizeWindow(){
		WindowManager windowManager = getWindow().getWindowManager(); 
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		LayoutParams params = getWindow().getAttributes();
		params.width = (int)(dm.widthPixels * 0.8);
		params.height = LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
	}

	private void initView() {
		mWvDatas = (WheelView) findViewById(R.id.wv_data);
		mBtnSure = (Button) findViewById(R.id.btn_sure);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mWvDatas.setDrawShadows(false);
	}

	private void initValue() {
		if (mDatas != null) {
			// The adapter receives an array copy of the list, so later edits to the list reach the
			// wheel only through setData.
			mAdapter = new ObjectArrayWheelAdapter(mContext, mDatas.toArray());
			mWvDatas.setViewAdapter(mAdapter);
		}

	}

	private void initEvent() {
		mBtnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is cancelled before onPick runs. The index matches positions in the
				// list given, e.g. 2 for the third item.
				cancel();
				if (mOnPickListener != null) {
					mOnPickListener.onPick(mWvDatas.getCurrentItem());
				}
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}
	
	/**
	 * A null list is ignored and the current items stay. Otherwise a new adapter replaces the old
	 * one and the window is resized again.
	 */
	public void setData(List<T> datas){
		if (datas != null) {
			this.mDatas = datas;
			mAdapter = new ObjectArrayWheelAdapter(mContext, mDatas.toArray());
			mWvDatas.setViewAdapter(mAdapter);
			resizeWindow();
		}
	}
	
	public void setOnPickListener(OnPickListener onPickListener) {
		this.mOnPickListener = onPickListener;
	}

	/**
	 * Read each time an item's text is built, so it applies to any item drawn after it is set,
	 * even with an adapter already in place.
	 */
	public void setDisplayer(Displayer displayer) {
		mDisplayer = displayer;
	}

	private class ObjectArrayWheelAdapter extends ArrayWheelAdapter {

		public ObjectArrayWheelAdapter(Context context, Object[] items) {
			super(context, items);
		}

		@Override
		public CharSequence getItemText(int index) {
			// With a Displayer the text comes from the index alone; without one, the array
			// element's default text is used.
			return mDisplayer != null ? mDisplayer.display(index) : super
					.getItemText(index);
		}
	}

	public interface Displayer {
		CharSequence display(int index);
	}

	public interface OnPickListener {
		void onPick(int index);
	}
}
