/*
 * Builds a general-purpose alert dialog from one inflated layout: a content text, two choice
 * buttons, a single-button row, a bottom strip and an empty container for caller views. The window
 * is 80% of the screen wide. Both choice buttons and the single button dismiss the dialog by
 * default. Callers can replace those actions, change the text, add views or switch which button
 * rows are visible before showing it.
 */
package com.hk1949.jkhydoc.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.factory.DrawableFactory;
import com.hk1949.jkhydoc.utils.DensityUtil;

public class NormalDialog extends Dialog {
	private TextView tx_content;
	private Button btn_choice1;
	private Button btn_choice2;
	private LayoutInflater mInflater;
	private View lay_buttons;
	private View v_bottom;
	private View lay_single_cancel;
	private LinearLayout mCustomizedView;
	private Button singleButton;
	/**
	 * Sets the content before resizing the window. With a 1080-pixel display the width is
	 * (int)(1080 * 0.8) = 864 px. init then gives both choice buttons the shared dismiss listener.
	 */
	public NormalDialog(Context context, int theme) {
		super(context, theme);
		mInflater = LayoutInflater.from(context);
		LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.dialog_normal, null);
		tx_content = (TextView) view.findViewById(R.id.tx_content);
		btn_choice1 = (Button) view.findViewById(R.id.btn_choice1);
		btn_choice2 = (Button) view.findViewById(R.id.btn_choice2);
		lay_buttons = view.findViewById(R.id.lay_buttons);
		v_bottom = view.findViewById(R.id.v_bottom);
		lay_single_cancel = view.findViewById(R.id.lay_single_cancel);
		mCustomizedView = (LinearLayout)view.findViewById(R.id.customized_view);
		singleButton = (Button)view.findViewById(R.id.btn_single_cancel);
		// The single button gets a borderless blue background from DrawableFactory, with two of
		// its values set to 5 dp converted to pixels.
		singleButton.setBackgroundDrawable(DrawableFactory.makeNoStrokeGradientDrawable(getContext().getResources().getColor(R.color.blue), 0, 0, DensityUtil.fromDpToPx(5), DensityUtil.fromDpToPx(5)));
		// Default single-button action is to close the dialog; setSingleButtonText(text, listener)
		// replaces it.
		view.findViewById(R.id.btn_single_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		WindowManager windowManager = getWindow().getWindowManager(); 
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		LayoutParams params = getWindow().getAttributes();
		params.width = (int)(dm.widthPixels * 0.8);
		params.height = LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		
		init();
	}
	public NormalDialog(Context context) {
		this(context, R.style.dialog_warn);
	}
	
	private void init() {
		btn_choice1.setOnClickListener(dissmiss);
		btn_choice2.setOnClickListener(dissmiss);
	}
	
	/**
	 * Shared default listener for both choice buttons; it does nothing if the dialog is already
	 * hidden.
	 */
	private android.view.View.OnClickListener dissmiss = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(isShowing()) {
				dismiss();
			}
		}
	};
	
	public void setTextViewContent(int content) {
		tx_content.setText(content);
	}
	
	public void setTextViewContent(String content){
		tx_content.setText(content);
	}
	
	/**
	 * A title of -1 keeps the layout's text, and a null listener keeps the current one. A listener
	 * passed here replaces the default dismiss, so it must close the dialog itself if that is
	 * wanted.
	 */
	public void setChoiceOneButton(int title, View.OnClickListener listener) {
		if (title != -1)
			btn_choice1.setText(title);
		if (listener != null)
			btn_choice1.setOnClickListener(listener);
	}

	public void setChoiceTwoListener(int title, View.OnClickListener listener) {
		if (title != -1)
			btn_choice2.setText(title);
		if (listener != null)
			btn_choice2.setOnClickListener(listener);
	}
	/**
	 * String form of the same rule: null keeps the current text.
	 */
	public void setChoiceTwoListener(String title, View.OnClickListener listener) {
		if (title != null)
			btn_choice2.setText(title);
		if (listener != null)
			btn_choice2.setOnClickListener(listener);
	}
	
	public void setChoiceOneButton(String title, View.OnClickListener listener) {
		if (title != null)
			btn_choice1.setText(title);
		if (listener != null)
			btn_choice1.setOnClickListener(listener);
	}
	
	public TextView getContentTextView(){
		return tx_content;
	}
	
	/**
	 * Passes the call to Dialog only while the dialog is showing, so calling it on a hidden dialog
	 * does nothing.
	 */
	public void dismiss(){
		if(this!=null&&isShowing())
		super.dismiss();
	}
	
	/**
	 * Needs the container to already carry layout params from its parent; the height is in pixels.
	 */
	public void setCustomizedViewHeight(int height){
		ViewGroup.LayoutParams param = mCustomizedView.getLayoutParams();
		param.height = height;
		mCustomizedView.setLayoutParams(param);
	}
	/**
	 * Makes the container visible and appends the child; each call adds one more, and earlier
	 * children stay.
	 */
	public void setCustomizedView(View child){
		mCustomizedView.setVisibility(View.VISIBLE);
		mCustomizedView.addView(child);
	}
	public View getCustomizedView(){
		return mCustomizedView;
	}
	
	/**
	 * 隐藏按钮
	 */
	public void hideButtons() {
		// With the button row gone, the bottom strip is shown instead with a white background.
		lay_buttons.setVisibility(View.GONE);
		v_bottom.setVisibility(View.VISIBLE);
		v_bottom.setBackgroundDrawable(DrawableFactory.makeNoStrokeGradientDrawable(Color.WHITE, 0, 0, DensityUtil.fromDpToPx(5), DensityUtil.fromDpToPx(5)));
	}
	
	/**
	 * Shows the single-button row and hides the strip that hideButtons shows; the two-button row's
	 * visibility is left unchanged.
	 */
	public void showSingleCancelBtn() {
		lay_single_cancel.setVisibility(View.VISIBLE);
		v_bottom.setVisibility(View.GONE);
	}
	
	public void setSingleButtonText(String text) {
		singleButton.setText(text);
	}
	
	/**
	 * Also replaces the default dismiss action set in the constructor.
	 */
	public void setSingleButtonText(String text, View.OnClickListener listener) {
		singleButton.setText(text);
		singleButton.setOnClickListener(listener);
	}

	public Button getBtn_choice1() {
		return btn_choice1;
	}

	public Button getBtn_choice2() {
		return btn_choice2;
	}
}
