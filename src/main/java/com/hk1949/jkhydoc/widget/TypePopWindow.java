/*
 * Shows a popup with one wheel of items and reports the index the user picks. The constructors
 * call initWindow, which inflates the layout, finds the views, sizes the window, wraps the data
 * list in ObjectArrayWheelAdapter and wires the two buttons. The finish button dismisses the popup
 * and passes the wheel's current index to the OnPickListener, while cancel only dismisses. Each
 * item's text comes from the Displayer when one is set, otherwise from the adapter's default text
 * for that item.
 */
package com.hk1949.jkhydoc.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.ArrayWheelAdapter;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.mine.service.ui.adapter.TypeListAdapter;

import java.util.List;

public class TypePopWindow<T> extends PopupWindow {
	private Activity context;
	private TextView tvCancle, tvFinish, tvHintTitle;
	private View typeView;
	private LayoutInflater mInflater;
	private List<T> mDatas;
	private WheelView mWvDatas;
	private ArrayWheelAdapter mAdapter;
	private OnPickListener mOnPickListener;
	private TypeListAdapter typeListAdapter;
	private Displayer mDisplayer;

	public interface OnPickListener {
		/**
		 * Receives a wheel index, not the item, so the caller maps it back into its own list.
		 */
		void onPick(int position);
	}

	public void setDisplayer(Displayer displayer) {
		mDisplayer = displayer;
	}

	public interface Displayer {
		/**
		 * Returns the label shown for the item at this wheel position.
		 */
		CharSequence display(int position);
	}

	public TypePopWindow(Activity context) {
		// With no data the wheel has no adapter until setData is given a non-null list.
		this(context, null);
	}

	public TypePopWindow(Activity context, List<T> datas) {
		super(context);
		this.context = context;
		this.mDatas = datas;
		initWindow(mDatas);
	}

	private void initWindow(List<T> types) {
		mInflater = LayoutInflater.from(context);
		typeView = mInflater.inflate(R.layout.inflater_my_service_type_list,
				null);
		mWvDatas = (WheelView) typeView.findViewById(R.id.wv_data);
		tvCancle = (TextView) typeView.findViewById(R.id.tv_cancle);
		tvFinish = (TextView) typeView.findViewById(R.id.tv_finish);
		tvHintTitle = (TextView) typeView.findViewById(R.id.tv_hint);
		setContentView(typeView);
		initWheel();
		initValue();
		initEvent();
	}

	private void initValue() {
		if (mDatas != null) {
			// The items are copied into a new array, so later changes to the list reach the wheel
			// only through another setData call.
			mAdapter = new ObjectArrayWheelAdapter(context, mDatas.toArray());
			mWvDatas.setViewAdapter(mAdapter);
		}
	}

	// 设置提示标题
	public void setTitle(String str) {
		tvHintTitle.setText(str);
	}

	private void initEvent() {
		tvFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the listener runs, and the index passed is the
				// wheel's current item at the moment of the click.
				dismiss();
				if (mOnPickListener != null)
					mOnPickListener.onPick(mWvDatas.getCurrentItem());
			}
		});
		tvCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setOnPickListener(OnPickListener onPickListener) {
		this.mOnPickListener = onPickListener;
	}

	public void setData(List<T> datas) {
		// A null list is ignored and the wheel keeps its previous items.
		if (datas != null) {
			mDatas = datas;
			mAdapter = new ObjectArrayWheelAdapter(context, mDatas.toArray());
			mWvDatas.setViewAdapter(mAdapter);
		}
	}

	private void initWheel() {
		// 设置弹窗的宽高
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
		this.setBackgroundDrawable(dw);
		// Focusable so the popup takes input focus while it is shown.
		this.setFocusable(true);
	}

	private class ObjectArrayWheelAdapter extends ArrayWheelAdapter {
		public ObjectArrayWheelAdapter(Context context, Object[] items) {
			super(context, items);
		}

		@Override
		public CharSequence getItemText(int index) {
			// mDisplayer is read on every call, so a Displayer set after the adapter was built
			// still takes effect.
			return mDisplayer != null ? mDisplayer.display(index) : super
					.getItemText(index);
		}
	}

	@SuppressWarnings("unused")
	private void resizeWindow() {
		// 这一段代码实现窗口透明度。不是必要的
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams p = context.getWindow().getAttributes();
		p.alpha = 0.5f;
		context.getWindow().setAttributes(p);
		wm.getDefaultDisplay();
		p.width = (int) (dm.widthPixels * 0.8);
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		context.getWindow().setAttributes(p);
	}

}
