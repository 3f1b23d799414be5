/*
 * Base JSON response listener that passes each reply, whether from the network or from local data,
 * through JsonUtil.getSuccess and hands the resulting object to onResponse. A reply for which
 * getSuccess returns null never reaches onResponse.
 */
package com.hk1949.request;

import android.app.Activity;

import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.utils.JsonUtil;

import org.json.JSONObject;

public abstract class CommonJsonResponseListener2 implements
        JsonRequestProxy.JsonResponseListener {
    private Activity mActivity;
    /**
     * When false, errors skip both hiding the dialog and the toast, and results leave the progress
     * dialog showing.
     */
    boolean hideDialog = true;

    public CommonJsonResponseListener2(Activity context) {
        mActivity = context;
    }

    public CommonJsonResponseListener2(Activity context, boolean hide) {
        mActivity = context;
        hideDialog = hide;
    }

    @Override
    public void onResponseError(String erroMessage) {
        if (hideDialog) {
            DialogFactory.hideProgressDialog(mActivity);
            ToastFactory.showToast(mActivity, erroMessage, "网络异常");
        }
    }

    @Override
    public void onResult(String response) {
        if (hideDialog)
            DialogFactory.hideProgressDialog(mActivity);
    }

    @Override
    public void onResponseSuccess(String response) {
        JSONObject res;
        if ((res = JsonUtil.getSuccess(mActivity, response)) != null) {
            onResponse(res);
        }
    }

    @Override
    public void onResponseLocal(String response) {
        JSONObject res;
        if ((res = JsonUtil.getSuccess(mActivity, response)) != null) {
            onResponse(res);
        }
    }

    public abstract void onResponse(JSONObject retJO);
}
