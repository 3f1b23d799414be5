/*
 * Checks a server JSON reply and returns the parsed object only when its "result" field equals
 * "success". Otherwise both methods return null and, except in one suppressed case, show a toast
 * with the reply's message. The two methods share the same logic and differ only in the Context
 * type they accept.
 */
package com.hk1949.jkhydoc.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.hk1949.jkhydoc.base.AppConfig;
import com.hk1949.jkhydoc.factory.ToastFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	protected static final int REQ_CODE_LOGIN = 10001;

	public static JSONObject getSuccess(Context context,String response){
		Log.e("O_O", "JsonUtil getSuccess");
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(response);
			// getString throws when "result" is missing, so a reply without it is handled as a
			// parse error.
			String result = jsonObj.getString("result");
			if (!"success".equals(result)) {
				String message = jsonObj.optString("message");
				String errorcode=jsonObj.optString("errorcode");
				//ESYS0001 且非引导模式时不提示
				if ("ESYS0001".equals(errorcode) && !AppConfig.isGuideMode()) {
					jsonObj = null;
				} else {
					if(TextUtils.isEmpty(message)){
						message = "网络异常";
					}
					ToastFactory.showToast(context, message);
					jsonObj = null;
				}
			}

		} catch (JSONException e1) {
			// Malformed JSON or a missing result field shows 解析错误 and returns null, so callers
			// only need a null check.
			ToastFactory.showToast(context, "解析错误");
			jsonObj = null;
		}
		
		return jsonObj;
	}

	/**
	 * Behaves exactly like getSuccess but accepts a FragmentActivity.
	 */
	public static JSONObject getSussessJSON(FragmentActivity context,
			String response) {
		Log.e("O_O", "JsonUtil getSussessJSON");
		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject(response);
			String result = jsonObject.getString("result");
			if (!"success".equals(result)) {
				String message = jsonObject.optString("message");
				String errorcode=jsonObject.optString("errorcode");
				//ESYS0001 且非引导模式时不提示
				if ("ESYS0001".equals(errorcode) && !AppConfig.isGuideMode()) {
					jsonObject = null;
				} else {
					if(TextUtils.isEmpty(message)){
						message = "网络异常";
					}
					ToastFactory.showToast(context, message);
					jsonObject = null;
				}
			}
		} catch (JSONException e1) {
			ToastFactory.showToast(context, "解析错误");
			jsonObject = null;
		}
		return jsonObject;
	}
}
