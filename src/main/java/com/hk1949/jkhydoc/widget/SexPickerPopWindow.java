/*
 * Shows a full-width popup with male, female and cancel buttons for picking a sex. Each button
 * closes the popup. Male or female then passes SEX_MALE (1) or SEX_FEMALE (2) to the registered
 * Callback, if one is set. The class itself is the click listener for all three buttons and tells
 * them apart by view id.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.hk1949.jkhydoc.R;

public class SexPickerPopWindow extends PopupWindow implements View.OnClickListener{
	public static final int SEX_MALE = 1;
	public static final int SEX_FEMALE = 2;
	private Context context;
	private View sexView;
	private LayoutInflater mInflater;
	private Button btnMale;
	private Button btnFemale;
	Button btnCancel;
	Button btnConfirm;
	Callback mCallback;

	public SexPickerPopWindow(Context context) {
		this.context = context;
		initWindow();
	}

	private void initWindow() {
		mInflater = LayoutInflater.from(context);
		sexView = mInflater.inflate(R.layout.popup_wheel_sex_picker, null);
		btnMale = (Button)sexView.findViewById(R.id.btn_male);
		btnFemale = (Button)sexView.findViewById(R.id.btn_female);
		btnCancel = (Button)sexView.findViewById(R.id.btn_cancel);
		initWheel();
		setListeners();
	}

	private void initWheel() {
		setContentView(sexView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Opaque white background. Focusable lets the popup take key events, such as back, while
		// it is open.
		ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
		setBackgroundDrawable(dw);
		setFocusable(true);
		// Only cancel is wired here; male and female are wired in setListeners, which initWindow
		// calls right after this.
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		// Each choice dismisses first and then reports the choice; with no Callback set, the
		// choice is dropped.
		case R.id.btn_male:
			dismiss();
			if(mCallback!=null){
				mCallback.chooseSex(SEX_MALE);
			}
			break;
		case R.id.btn_female:
			dismiss();
			if(mCallback!=null){
				mCallback.chooseSex(SEX_FEMALE);
			}
			break;
		default:
			break;
		}

	}
	private void setListeners(){
		btnMale.setOnClickListener(this);
		btnFemale.setOnClickListener(this);
	}

	public void setCallBack(Callback callback) {
		this.mCallback=callback;
	}

	public static interface Callback {

		/**
		 * 
		 * @param sex SEX_MALE  SEX_FEMALE
		 */
		public void chooseSex(int sex);
	}

}
