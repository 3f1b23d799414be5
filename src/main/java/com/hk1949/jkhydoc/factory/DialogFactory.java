/*
 * Creates and shows dialogs through static methods. The loading dialog is kept in a single static
 * field, so only one is tracked at a time. Each show overload dismisses the tracked dialog before
 * creating a new one. The hide overloads dismiss and clear it only while it is showing and the
 * context is not a finishing Activity. The other dialogs are built, filled, shown and returned
 * without being tracked, so dismissing them is left to the caller.
 */
package com.hk1949.jkhydoc.factory;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.BaseLoadingProgressDialog;
import com.hk1949.jkhydoc.widget.MaterialLoadingProgressDialog;
import com.hk1949.jkhydoc.widget.NormalDialog;
import com.hk1949.jkhydoc.widget.WRDialog;

/**
 * Dialog工厂
 */
public class DialogFactory {

	/**
	 * 默认的样式
	 */
	private static int publicTheme = R.style.loading_progressdialog;
	/**
	 * 等待条
	 */
	private static BaseLoadingProgressDialog mProressDialog;

	/**
	 * 创建等待条
	 */
	public static void showProgressDialog(Context ctx,boolean canCancel,String message) {
		if (mProressDialog != null) {
			mProressDialog.dismiss();
			mProressDialog = null;
		}
		mProressDialog = new BaseLoadingProgressDialog(ctx,R.style.loading_progressdialog);
		mProressDialog.setCancelable(canCancel);
		mProressDialog.setProgressDialogJint(message);
		mProressDialog.show();
	}

	/**
	 * 显示不可以被取消的dialog
	 * @param ctx
	 * @param message
	 */
	public static void showProgressDialog(Context ctx, String message) {
		showProgressDialog(ctx, false, message);
	}
	
	/**
	 * 构造Dialog
	 * @param ctx
	 * @param type
	 * @return MaterialLoadingProgressDialog
	 */
	public static MaterialLoadingProgressDialog createDialog(Context ctx, String type){
		MaterialLoadingProgressDialog dialog = null;
		// Only the type "Material" yields a dialog; any other value returns null, and a null type
		// throws NullPointerException.
		if(type.equals("Material")){
			dialog = new MaterialLoadingProgressDialog(ctx,getPublicTheme());
		}
		return dialog;
	}
	
	/**
	 * 得到默认的dialog样式
	 * @return int
	 */
	public static int getPublicTheme(){
		return publicTheme;
	}
	
	/**
	 * 关闭等待栏，Activity 已在 finish 时不关闭
	 */
	public static void hideProgressDialog(Activity aty) {
		// When the Activity is finishing, the dialog is neither dismissed nor cleared, so the
		// field keeps it until the next show call replaces it.
		if (mProressDialog != null && mProressDialog.isShowing() && aty!= null && !aty.isFinishing()) {
			mProressDialog.dismiss();
			mProressDialog = null;
		}
	}
	/**
	 * Like the Activity overload, this clears mProressDialog once it is dismissed. A non-Activity
	 * context always dismisses once the dialog is showing.
	 */
	public static void hideProgressDialog(Context aty) {
		if (mProressDialog != null && mProressDialog.isShowing() && aty!= null) {
			if(aty instanceof Activity){
				if(!((Activity)aty).isFinishing()) {
				mProressDialog.dismiss();
				mProressDialog = null;
				}
			}else{
				mProressDialog.dismiss();
				mProressDialog = null;
			}
		}
	}
	public static void showProgressDialog(Context ctx) {
		// Like the message overload, an open dialog is dismissed before its reference is
		// replaced.
		if (mProressDialog != null) {
			mProressDialog.dismiss();
			mProressDialog = null;
		}
		mProressDialog = new BaseLoadingProgressDialog(ctx,R.style.loading_progressdialog);
		mProressDialog.setCancelable(false);
		mProressDialog.setProgressDialogJint("请稍等...");
		mProressDialog.show();
	}
	
	/**
	 * The null first argument stands where the btnText overload passes its button text.
	 */
	public static NormalDialog showNormalDialog(Context ctx, String content, View.OnClickListener listener) {
		NormalDialog d = new NormalDialog(ctx);
		d.setTextViewContent(content);
		d.setChoiceTwoListener(null, listener);
		d.show();
		return d;
	}
	
	public static WRDialog showWRDialog(Context ctx, String title, String content, View.OnClickListener listener) {
		WRDialog d = new WRDialog(ctx);
		d.setTextViewTitle(title);
		d.setTextViewContent(content);
		d.setChoiceTwoListener(null, listener);
		d.show();
		return d;
	}
	
	public static NormalDialog showNormalDialog(Context ctx, String content, View.OnClickListener listener, String btnText) {
		NormalDialog d = new NormalDialog(ctx);
		d.setTextViewContent(content);
		d.setChoiceTwoListener(btnText, listener);
		d.show();
		return d;
	}
	
	public static NormalDialog showNormalDialog(Context ctx, String content) {
		NormalDialog d = new NormalDialog(ctx);
		d.setTextViewContent(content);
		// Any exception from show is swallowed, so the dialog is returned even if it never
		// appeared.
		try {
			d.show();
		} catch (Exception e) {}
		return d;
	}
	
	/**
	 * Although it shares the name showNormalDialog, this overload builds a titled WRDialog and
	 * sets no click listener.
	 */
	public static WRDialog showNormalDialog(Context ctx, String title, String content) {
		WRDialog d = new WRDialog(ctx);
		d.setTextViewTitle(title);
		d.setTextViewContent(content);
		try {
			d.show();
		} catch (Exception e) {}
		return d;
	}
	
}
