/*
 * Shows a dialog, 90% of the screen wide, with a grid of check boxes (one per entry of values) and
 * reports the checked entries as a single "|"-joined string when the confirm button is pressed.
 * The constructor stores its inputs and then builds everything in initView, where the preselected
 * string is split on "|" to decide which boxes start checked. The multiItems list is the shared
 * state: the grid adapter draws from it, each box's listener writes its checked flag back into it,
 * and the confirm handler reads it to build the result. The cancel button only dismisses.
 */
package com.hk1949.jkhydoc.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.utils.Logger;

import java.util.ArrayList;

public class ChooseMultiDialog extends Dialog {
	private Context mContext;
	private LayoutInflater inflater;
	private Button btn_no, btn_yes;
	private OnDataChangedListener mOnDataChangedListener;
	private String[] values;

	public ChooseMultiDialog(Context context, int theme, String[] values,
			String selectedValues) {
		super(context, theme);
		this.values = values;
		this.selectedValues = selectedValues;
		this.mContext = context;
		// initView reads values and selectedValues, so both must be assigned before this call;
		// values must be non-null because its length is read.
		initView();
	}

	private void initView() {
		inflater = LayoutInflater.from(mContext);
		View contentView = inflater.inflate(R.layout.dialog_choose_symptoms,
				null);
		this.setContentView(contentView, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));

		// 获取当前对话框的窗体
		Window dialogWindow = this.getWindow();
		// 获取屏幕的宽、高用
		WindowManager wm = dialogWindow.getWindowManager();
		// Screen metrics supply the width used below; for example, a 1080 px wide screen gives a
		// dialog width of (int) (1080 * 0.9) = 972 px.
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		// 获取对话框当前的参数值
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// 宽度设置为屏幕的0.9
		p.width = (int) (dm.widthPixels * 0.9);
		getWindow().setAttributes(p);

		btn_no = (Button) contentView.findViewById(R.id.btn_no);
		btn_yes = (Button) contentView.findViewById(R.id.btn_yes);

		gridview = (GridView) contentView.findViewById(R.id.gridview);

		// Both buttons get a MyListeners instance, which tells them apart by view id.
		btn_no.setOnClickListener(new MyListeners());
		btn_yes.setOnClickListener(new MyListeners());
		// 已选的值以 "|" 分隔
		String[] selected = null;
		if (selectedValues != null && selectedValues.length() > 0) {
			// split takes a regex, so the pipe must be escaped. "A|B" gives ["A","B"], while null
			// or "" leaves selected null so nothing starts checked.
			selected = selectedValues.split("\\|");
		}

		// One item is made per value, in the same order, so grid position i always shows
		// values[i]; a preselected name not in values is simply never matched.
		for (int i = 0; i < values.length; i++) {
			MultiItem value = new MultiItem();
			value.selected = false;
			value.name = values[i];
			// Each entry is matched by exact equality.
			if (selected != null) {
				for (String se : selected) {
					if (se.equals(value.name)) {
						value.selected = true;
						break;
					}
				}
			}
			multiItems.add(value);
		}

		// The adapter is attached only after multiItems is filled, so the first layout pass
		// already sees every item.
		gridview.setAdapter(mGridAdapter);
	}

	String selectedValues;
	GridView gridview;
	/**
	 * Field initializers run right after super(context, theme), before the constructor body, so
	 * this list exists by the time initView fills it.
	 */
	ArrayList<MultiItem> multiItems = new ArrayList<MultiItem>();
	private BaseAdapter mGridAdapter = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh row is inflated for every call and convertView is not reused; position is
			// captured so each box writes back to its own item.
			final View view = LayoutInflater.from(getContext()).inflate(
					R.layout.symptom_checkbox, null);
			CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
			// The checked state is applied before the listener is attached, so restoring it does
			// not fire a write-back.
			cb.setChecked(multiItems.get(position).selected);
			cb.setText(multiItems.get(position).name);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					multiItems.get(position).selected = isChecked;
				}
			});
			return view;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return multiItems.size();
		}
	};

	/**
	 * Mutable pair of a display name and its checked flag, changed in place by the grid's check
	 * boxes.
	 */
	public static class MultiItem {
		public boolean selected = false;
		public String name;
	}

	public void setOnDataChangedListener(OnDataChangedListener l) {
		mOnDataChangedListener = l;
	}

	public interface OnDataChangedListener {
		void onDataChanged(String symptomNames);
	}

	private final class MyListeners implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_no:
				if (ChooseMultiDialog.this.isShowing()) {
					ChooseMultiDialog.this.dismiss();
				}
				break;

			case R.id.btn_yes:
				if (ChooseMultiDialog.this.isShowing()) {
					ChooseMultiDialog.this.dismiss();
				}

				// With no listener or no items nothing is reported; the dialog is already
				// dismissed either way.
				if (mOnDataChangedListener != null
						&& !multiItems.isEmpty()) {
					StringBuffer buffer = new StringBuffer();
					String symp = "";
					// Checked names are collected in list order, each followed by "|"; checking
					// "A" and "C" builds "A|C|", which becomes "A|C" after the trailing pipe is
					// cut below.
					for (int i = 0; i < multiItems.size(); i++) {
						MultiItem s = multiItems
								.get(i);
						if (s.selected) {
							buffer.append(s.name + "|");
						}
					}
					// If nothing is checked, the buffer stays empty and an empty string is still
					// delivered to the listener.
					if (buffer.length() > 0) {
						symp = buffer.subSequence(0, buffer.length() - 1)
								.toString();
					}

					Logger.e("症状 " + symp);
					mOnDataChangedListener.onDataChanged(symp);
				}
				break;

			default:
				break;
			}

		}

	}

}
