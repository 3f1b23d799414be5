/*
 * Shows a dialog, 90% of the screen wide, with a grid of symptom rows; each row is a check box
 * plus a separate text label, built from values. Symptoms in the "|"-separated selectedValues
 * start checked. Each row is an AddBPDataActivity.MyAddedSymptom kept in symptom_data: the grid
 * adapter draws from that list, each box writes its added flag back into it, and confirm joins the
 * names of the added rows with "|" and hands the string to the listener. Cancel only dismisses.
 * The constructor must store values and selectedValues before initView runs.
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
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.order.bloodpressure.ui.AddBPDataActivity;
import com.hk1949.jkhydoc.utils.Logger;

import java.util.ArrayList;

public class ChooseSymptomsDialog extends Dialog {
	private Context mContext;
	private LayoutInflater inflater;
	private Button btn_no, btn_yes;
	private OnDataChangedListener mOnDataChangedListener;
	private String[] values;

	public ChooseSymptomsDialog(Context context, int theme, String[] values,
			String selectedValues) {
		super(context, theme);
		this.values = values;
		this.selectedValues = selectedValues;
		this.mContext = context;
		// initView reads both inputs, so they must already be assigned; values must be non-null
		// because its length is read.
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
		DisplayMetrics dm = new DisplayMetrics();
		// Screen metrics set the width below; for example, a 1440 px screen gives (int) (1440 *
		// 0.9) = 1296 px.
		wm.getDefaultDisplay().getMetrics(dm);

		// 获取对话框当前的参数值
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// 宽度设置为屏幕的0.9
		p.width = (int) (dm.widthPixels * 0.9);
		getWindow().setAttributes(p);

		btn_no = (Button) contentView.findViewById(R.id.btn_no);
		btn_yes = (Button) contentView.findViewById(R.id.btn_yes);

		gridview = (GridView) contentView.findViewById(R.id.gridview);

		btn_no.setOnClickListener(new MyListeners());
		btn_yes.setOnClickListener(new MyListeners());
		// 已选的症状以 "|" 分隔
		String[] selected = null;
		if (selectedValues != null && selectedValues.length() > 0) {
			// The pipe is escaped because split takes a regex; "A|B" gives ["A","B"]. A lone "|"
			// splits to an empty array, which the length check below skips.
			selected = selectedValues.split("\\|");
		}

		// Rows are built in values order, one per value, so grid position i shows values[i]; names
		// are matched exactly, and unknown preselected names are ignored.
		for (int i = 0; i < values.length; i++) {
			// Fresh instances are built here, so ticking boxes changes only this dialog's list and
			// never the caller's data.
			AddBPDataActivity.MyAddedSymptom value = new AddBPDataActivity.MyAddedSymptom();
			value.added = false;
			value.name = values[i];
			if (selected != null && selected.length > 0) {
				for (String se : selected) {
					if (se.equals(value.name)) {
						value.added = true;
						break;
					}
				}
			}
			symptom_data.add(value);
		}

		// Attaching the adapter last means the grid first draws with the list fully filled and
		// preselected.
		gridview.setAdapter(mGridAdapter);
	}

	String selectedValues;
	GridView gridview;
	/**
	 * Initialized before the constructor body runs, because field initializers execute right after
	 * super(context, theme).
	 */
	ArrayList<AddBPDataActivity.MyAddedSymptom> symptom_data = new ArrayList<AddBPDataActivity.MyAddedSymptom>();
	private BaseAdapter mGridAdapter = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a new row without reusing convertView; position is captured so
			// the box updates the matching symptom.
			final View view = LayoutInflater.from(getContext()).inflate(
					R.layout.symptom_checkbox, null);
			CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
			TextView txt = (TextView) view.findViewById(R.id.textview);

			// The state is restored before the listener is set, so it does not trigger a
			// write-back; the name goes to the separate TextView, not onto the box itself.
			cb.setChecked(symptom_data.get(position).added);
			txt.setText(symptom_data.get(position).name);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					symptom_data.get(position).added = isChecked;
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
			// The count tracks symptom_data, which is fixed once initView has filled it.
			return symptom_data.size();
		}
	};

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
				if (ChooseSymptomsDialog.this.isShowing()) {
					ChooseSymptomsDialog.this.dismiss();
				}
				break;

			case R.id.btn_yes:
				if (ChooseSymptomsDialog.this.isShowing()) {
					ChooseSymptomsDialog.this.dismiss();
				}

				// Nothing is reported without a listener or when values was empty; the dialog is
				// dismissed regardless.
				if (mOnDataChangedListener != null
						&& !symptom_data.isEmpty()) {
					StringBuffer buffer = new StringBuffer();
					String symp = "";
					// Added names are gathered in list order with a trailing "|" each; "Headache"
					// and "Dizzy" build "Headache|Dizzy|", which is then trimmed to
					// "Headache|Dizzy".
					for (int i = 0; i < symptom_data.size(); i++) {
						AddBPDataActivity.MyAddedSymptom s = symptom_data
								.get(i);
						if (s.added) {
							buffer.append(s.name + "|");
						}
					}
					// With nothing added, the buffer is empty and the listener receives "".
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
