/*
 * Base JSON response listener that hides the activity's progress dialog when a request ends or
 * fails, and on failure also shows a toast with the error message.
 */
package com.hk1949.request;

import android.app.Activity;

import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;

public abstract class CommonJsonResponseListener implements
		JsonRequestProxy.JsonResponseListener {
	private Activity mActivity;

	public CommonJsonResponseListener(Activity context) {
		mActivity = context;
	}

	@Override
	public void onResponseError(String erroMessage) {
		DialogFactory.hideProgressDialog(mActivity);
		ToastFactory.showToast(mActivity, erroMessage, "网络异常");
	}

	@Override
	public void onResult(String response) {
		DialogFactory.hideProgressDialog(mActivity);
	}

}
