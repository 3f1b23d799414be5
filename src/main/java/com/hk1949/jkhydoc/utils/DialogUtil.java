/*
 * Keeps one loading dialog per helper instance, bound to the activity passed to the constructor.
 * showProgressDialog dismisses any dialog still on screen, builds a new BaseLoadingProgressDialog
 * with the shared theme, and shows it only while the activity is alive. hideProgressDialog
 * dismisses it and clears the reference, so each show starts from a fresh dialog.
 */
package com.hk1949.jkhydoc.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.widget.BaseLoadingProgressDialog;

/**
 * @说明:对话框相关工具类
 *
 */
public class DialogUtil {
	private static int publicTheme=R.style.loading_progressdialog;
	Activity mActivity;
	BaseLoadingProgressDialog mProressDialog;

	public DialogUtil(Activity activity) {
		this.mActivity = activity;
	}

	@SuppressLint("NewApi")
	public void showProgressDialog(String message,boolean cancelable,DialogInterface.OnCancelListener onCancelListener) {
		// Dismissing first means repeated show calls leave at most one dialog from this helper on
		// screen.
		if (mProressDialog != null && mProressDialog.isShowing()) {
			mProressDialog.dismiss();
		}
		mProressDialog = null;
		mProressDialog = new BaseLoadingProgressDialog(mActivity,publicTheme);
		mProressDialog.setOnCancelListener(onCancelListener);
		mProressDialog.setCancelable(cancelable);
		mProressDialog.setProgressDialogJint(message);
		// Activity.isDestroyed exists only from API 17, so older devices check isFinishing alone.
		// When the activity is gone the dialog is not shown, but the new instance is still held in
		// mProressDialog.
		if (Build.VERSION.SDK_INT >= 17) {
			if (mActivity != null && !mActivity.isFinishing()
					&& !mActivity.isDestroyed()) {
				mProressDialog.show();
			}
		} else {
			if (mActivity != null && !mActivity.isFinishing()) {
				mProressDialog.show();
			}
		}
	}

	/**
	 * Does nothing unless a dialog is currently showing. If dismiss throws, the exception is
	 * swallowed and the reference is kept.
	 */
	public void hideProgressDialog() {
		if (mProressDialog != null && mProressDialog.isShowing()
				&& mActivity != null) {
			try {
				mProressDialog.dismiss();
				mProressDialog = null;
			} catch (Exception e) {

			}
		}
	}
}
