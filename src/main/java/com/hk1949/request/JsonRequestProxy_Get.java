/*
 * Wraps one Volley request that sends its parameters as a JSON body with the GET method, with an
 * optional file cache in front of it. A caller builds it with a URL (plus a Context when caching),
 * sets the listener and cache options, then calls a post overload. On a cache hit, post reports
 * the stored JSON through onResponseLocal and onResult and never touches the network. On a miss it
 * queues the request and registers it with JsonRequestProxyHolder. This proxy is both the success
 * and the error listener, and each outcome removes the request from the holder again.
 */
package com.hk1949.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.hk1949.baselib.dataparse.HKJsonUtil;
import com.hk1949.jkhydoc.base.BaseApplication;
import com.hk1949.jkhydoc.utils.AppVersionUtil;
import com.hk1949.jkhydoc.utils.CacheUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.MD5;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonRequestProxy_Get implements Response.ErrorListener,
		Response.Listener<String> {

	/**
	 * onResult fires after either onResponseSuccess or onResponseLocal, so a caller that does not
	 * care where the data came from can rely on it alone.
	 */
	public interface JsonResponseListener_Get {
		public void onResponseSuccess(String jsonStr);//网络请求成功的回调

		public void onResponseError(String errorMsg);//错误的回调

		public void onResponseLocal(String jsonStr);//加载本地(缓存)的回调

        public void onResult(String jsonStr);//成功的回调(网络或缓存)
	}

	/**
	 * Only the most recently posted request; cancel and the completion callbacks act on this one.
	 */
	private JsonRequest<String> jsonRequest;

	/**
	 * Milliseconds handed to DefaultRetryPolicy as the initial timeout.
	 */
	private int timeout = 5 * 1000;

	private String mUrl = "";

	public JsonRequestProxy_Get(String url) {
		mUrl = url;
	}

    /**
     * Does nothing unless the Context constructor set mCacheUtil; the logged number is whatever
     * clearTypeCacheFolder returns for the cache_name folder under the files directory.
     */
    public void clearCache(){
        if(mCacheUtil != null){
            Logger.e("清除缓存文件 "+mCacheUtil.clearTypeCacheFolder(mCacheUtil.getContext().getFilesDir(),cache_name)+" 个");
        }
    }

    public void setJsonResponseListener(JsonResponseListener_Get jsonResponseListener) {
		this.mJsonResponseListener = jsonResponseListener;
	}

	JsonResponseListener_Get mJsonResponseListener;
	CacheUtil mCacheUtil;//缓存工具类使用
	boolean canCache = false;//是否需要缓存
    long cache_time = -1;//缓存存活时间
    String cache_name = "";//缓存的文件夹名称

    public void setCacheName(String cacheName){
        cache_name = cacheName;
    }

    public void setCacheTime(long time){
        cache_time = time;
    }

	/**
	 * Only this constructor sets mCacheUtil, so caching and clearCache take effect only on
	 * instances built here.
	 */
	public JsonRequestProxy_Get(Context context, String url) {
		this(url);
		mCacheUtil = CacheUtil.getInstance(context);
	}

	/**
	 * 请在第一次请求前调用。需要缓存的请求必须使用带 Context 的构造方法创建，
	 * 并通过 setCacheTime 指定缓存文件存活时间。
	 * 
	 * @param cache
	 */
	public void setCache(boolean cache) {
		canCache = cache;
	}

	public String getURL() {
		return this.mUrl;
	}

	public void setURL(String url) {
		this.mUrl = url;
	}

	public void setTimeout(int time) {
		timeout = time;
	}

	public void post(String requestParams) {
		post(null, requestParams);
	}

	public void post(JSONObject requestParams) {
		post(null, requestParams.toString());
	}

	/**
	 * The map becomes a JSON object string, e.g. a map of a to 1 becomes {"a":"1"}.
	 */
	public void post(Map<String, String> requestParams) {
		post(null, (new JSONObject(requestParams)).toString());
	}

	/**
	 * Sends "{}", which is non-empty text and so passes the emptiness check in post(Object,
	 * String).
	 */
	public void post() {
		post(null, (new JSONObject()).toString());
	}

	public void post(Object tag, final String requestParams) {
		// Empty or null parameters make the whole call a no-op: no cache lookup, no request, no
		// callback.
		if (!TextUtils.isEmpty(requestParams)) {
            Logger.e(JsonRequestProxy_Get.class.getSimpleName(),mUrl);
			Logger.e(JsonRequestProxy_Get.class.getSimpleName(),
					requestParams);
			// The key combines the folder name with an MD5 of URL and parameters, so one URL with
			// different parameters gets separate entries; it is final so the anonymous request
			// below can save under it.
			final String origin_file_name = cache_name + "_" + MD5.encodeByMD5(getURL() + "_" + requestParams);

			// readObject receives cache_time; a null result means missing or expired and falls
			// through to the network.
			if (mCacheUtil != null && canCache) {
				Object read = mCacheUtil.readObject(origin_file_name,
						cache_time);
				if (read == null) {
					Logger.e("缓存 过期或不存在 重新网络请求");
				} else {
					Logger.e("缓存 未过期 返回");
					JsonBean jsonBean = (JsonBean) read;
					if (null != mJsonResponseListener) {
                        mJsonResponseListener.onResponseLocal(jsonBean.getJson());
                        mJsonResponseListener.onResult(jsonBean.getJson());
                        Logger.e(getClass().getSimpleName(),"cache"+jsonBean.getJson());
                    }
					return;
				}
			}

			// The parameters travel as the request body even though the method is GET.
			jsonRequest = new JsonRequest<String>(Request.Method.GET, mUrl,
					requestParams, this, this) {
				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("Accept", "application/json");
					params.put("Content-Type",
							"application/json; charset=UTF-8");
					params.put("devicetype", "android");
					params.put("version",
							""
									+ AppVersionUtil
											.getAppVersionName(BaseApplication
													.getInstance()));
					return params;
				}

				@Override
				protected Response<String> parseNetworkResponse(
						NetworkResponse response) {
					Response<String> result = null;
					// Bodies that HKJsonUtil rejects become a ParseError, which reaches
					// onErrorResponse and is never cached.
					if (!HKJsonUtil.isValidateJsonData(response.data, HttpHeaderParser.parseCharset(response.headers))) {
						result = Response.error(new ParseError(response));
						return result;
					}
					try {
						String jsonString = new String(
								response.data,
								HttpHeaderParser.parseCharset(response.headers));
                        Logger.e("net "+jsonString);

						// This runs on a Volley worker thread before delivery, so the cache file
						// is written before onResponse sees the string.
						if (mCacheUtil != null && canCache) {
                            JsonBean jsonBean = new JsonBean(jsonString);
							mCacheUtil.saveObject(jsonBean, origin_file_name);
						}
						result = Response.success(jsonString,
								HttpHeaderParser.parseCacheHeaders(response));
					} catch (UnsupportedEncodingException e) {
						result = Response.error(new ParseError(e));
					}
					return result;
				}
			};
			// Zero retries and a zero backoff multiplier give one attempt that fails after timeout
			// milliseconds.
			DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(timeout,
					0,
					0.0F);
			jsonRequest.setRetryPolicy(retryPolicy);
			if (tag != null)
				jsonRequest.setTag(tag);
			BaseApplication.getInstance().getRequestQueue().add(jsonRequest);
			// The holder keeps the request until onResponse, onErrorResponse or cancel removes it.
			JsonRequestProxyHolder.getInstance().put(jsonRequest);
		}
	}

	/**
	 * Volley delivers no callback for a cancelled request, so the holder entry is removed here
	 * directly.
	 */
	public void cancel() {
		if (jsonRequest != null) {
			jsonRequest.cancel();
			JsonRequestProxyHolder.getInstance().remove(jsonRequest);
		}
	}

	@Override
	public void onResponse(String jsonStr) {
		if (mJsonResponseListener != null) {
			mJsonResponseListener.onResponseSuccess(jsonStr);
            mJsonResponseListener.onResult(jsonStr);
		}
		JsonRequestProxyHolder.getInstance().remove(jsonRequest);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
        Logger.e(getClass().getSimpleName(),error.getMessage()+";"+error.getCause()+";"+error.toString());
		if (mJsonResponseListener != null) {
            // Throwable.toString returns the bare class name when the message is null, so this
            // matches a TimeoutError that has no message.
            if("com.android.volley.TimeoutError".equals(error.toString().trim())){
                mJsonResponseListener.onResponseError("请求超时,请稍后再试!");
            }else {
                // Connect and unknown-host causes share this message with the no-cause case; other
                // IOExceptions get a different text, and any other cause passes its message
                // through.
                if (error.getCause() == null) {
                    mJsonResponseListener.onResponseError("网络状况不好,请稍后再试!");
                } else if (
                        (error.getCause() instanceof ConnectException)
                                || (error.getCause() instanceof UnknownHostException)
                        ) {
                    mJsonResponseListener.onResponseError("网络状况不好,请稍后再试!");
                } else if (error.getCause() instanceof IOException) {
                    mJsonResponseListener.onResponseError("网络异常,请稍后再试!");
                } else {
                    mJsonResponseListener.onResponseError("" + error.getMessage());
                }
            }
		}
		JsonRequestProxyHolder.getInstance().remove(jsonRequest);
	}
}
