/*
 * Sends JSON requests with GET, POST, PUT or DELETE through the application's Volley queue and
 * reports results to one JsonResponseListener, optionally answering from a file cache keyed by URL
 * and params. Each verb method checks CacheUtil first; on a hit it calls onResponseLocal and
 * onResult and queues nothing, otherwise it builds a TrackedRequest whose parseNetworkResponse
 * checks the body and writes it to the cache. The proxy itself is the Volley success and error
 * listener and turns results into listener calls. Each queued request joins JsonRequestProxyHolder
 * and leaves it on delivery or cancel(). URL, timeout and cache name are read when a verb method
 * runs, while the listener and canCache are read again when the response arrives.
 */
package com.hk1949.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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

/**
 * 请求代理
 */
public class JsonRequestProxy implements Response.ErrorListener, Response.Listener<String> {
    /**
     * Request most recently sent by this proxy. The proxy is the success and error listener of its
     * own requests, so cancel() only ever reaches the newest one.
     */
    private JsonRequest<String> jsonRequest;
    /**
     * Request whose result is being delivered to onResponse or onErrorResponse.
     */
    private JsonRequest<String> deliveringRequest;
    /**
     * Milliseconds, used as the initial timeout of a retry policy with zero retries, so each
     * request gets exactly one attempt of this length before Volley reports a TimeoutError.
     */
    private int timeout = 5000;
    private String mUrl = "";

    JsonResponseListener mJsonResponseListener;
    /**
     * Stays null when the URL-only constructor is used, and then both the cache lookup and the
     * cache write are skipped whatever canCache says.
     */
    CacheUtil mCacheUtil;
    /**
     * Must be set to true (and mCacheUtil present) for the cache to be read before sending and
     * written after a valid response; it is checked again in parseNetworkResponse, so changing it
     * after sending still decides whether that response is saved.
     */
    boolean canCache = false;
    /**
     * Passed unchanged to CacheUtil.readObject as the age limit for a cached entry; this class
     * never interprets the value itself.
     */
    long cache_time = -1;
    /**
     * Prefix of every cache file name built in the verb methods, and the type that clearCache
     * deletes, so proxies sharing a name share and clear the same entries.
     */
    String cache_name = "";

    /**
     * Does nothing for a proxy built without a Context; otherwise deletes cache files of type
     * cache_name under the app's files directory and logs how many were removed.
     */
    public void clearCache() {
        if (mCacheUtil != null) {
            Logger.e("清除缓存文件 " + mCacheUtil.clearTypeCacheFolder(mCacheUtil.getContext().getFilesDir(), cache_name) + " 个");
        }
    }

    public void setJsonResponseListener(JsonResponseListener listener) {
        mJsonResponseListener = listener;
    }

    public void setCacheName(String name) {
        cache_name = name;
    }

    public void setCacheTime(long time) {
        cache_time = time;
    }

    public JsonRequestProxy(String url) {
        mUrl = url;
    }

    /**
     * Only this constructor enables caching, because it is the only place mCacheUtil is assigned.
     */
    public JsonRequestProxy(Context context, String url) {
        this(url);
        mCacheUtil = CacheUtil.getInstance(context);
    }

    public void setCache(boolean cache) {
        canCache = cache;
    }

    public String getURL() {
        return mUrl;
    }

    /**
     * Affects only requests built afterwards, since TrackedRequest copies the URL when it is
     * constructed.
     */
    public void setURL(String url) {
        mUrl = url;
    }

    /**
     * Read when a verb method builds its retry policy, so it must be set before calling get, post,
     * put or delete.
     */
    public void setTimeout(int time) {
        timeout = time;
    }

    public void post(String json) {
        post(null, json);
    }

    public void post(JSONObject json) {
        post(null, json.toString());
    }

    /**
     * Each map value becomes a JSON string, e.g. {id=7} is sent as {"id":"7"}.
     */
    public void post(Map<String, String> requestParams) {
        post(null, new JSONObject(requestParams).toString());
    }

    /**
     * Sends "{}" rather than an empty string, because the two-argument post silently drops empty
     * params.
     */
    public void post() {
        post(null, new JSONObject().toString());
    }

    public void get(String json) {
        get(null, json);
    }

    public void get(JSONObject json) {
        get(null, json.toString());
    }

    public void get(Map<String, String> requestParams) {
        get(null, new JSONObject(requestParams).toString());
    }

    public void get() {
        get(null, new JSONObject().toString());
    }

    /**
     * Params double as the request body string and as part of the cache key; tag, when given, lets
     * callers cancel through the Volley queue by tag.
     */
    public void get(Object tag, String params) {
        // Null or empty params make the call a no-op: no request, no cache lookup and no listener
        // callback.
        if (!TextUtils.isEmpty(params)) {
            Logger.e(JsonRequestProxy.class.getSimpleName(), getURL());
            Logger.e(JsonRequestProxy.class.getSimpleName(), params);
            // Key depends only on cache_name, URL and params, e.g. cache_name "news" gives "news_"
            // followed by the MD5 text of URL + "_" + params.
            final String origin_file_name = cache_name + "_" + MD5.encodeByMD5(getURL() + "_" + params);
            if (mCacheUtil != null && canCache) {
                JsonBean cached_bean = (JsonBean) mCacheUtil.readObject(origin_file_name, cache_time);
                // A hit is served synchronously on the caller's thread before get returns;
                // onResponseSuccess is not called for cached data.
                if (cached_bean != null) {
                    Logger.e("缓存 未过期 返回");
                    if (mJsonResponseListener != null) {
                        mJsonResponseListener.onResponseLocal(cached_bean.getJson());
                        mJsonResponseListener.onResult(cached_bean.getJson());
                        Logger.e(getClass().getSimpleName(), "cache" + cached_bean.getJson());
                    }
                    // Returns even when no listener is set, so a cache hit never reaches the
                    // network.
                    return;
                } else {
                    Logger.e("缓存 过期或不存在 重新网络请求");
                }
            }
            // Overwrites the previous request reference; an earlier request from this proxy stays
            // queued and tracked but cancel() can no longer reach it.
            jsonRequest = new TrackedRequest(Request.Method.GET, params) {
                @Override
                public Map<String, String> getHeaders() {
                    //将请求头信息放入Map中
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    headers.put("Accept",
                            "application/json");
                    headers.put("devicetype", "android");
                    headers.put("version", "" + AppVersionUtil.getAppVersionName(BaseApplication.getInstance()));
                    return headers;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    Response<String> result;
                    // Body that fails the JSON check becomes a ParseError with no cause, which
                    // onErrorResponse reports with the same text as a bad network.
                    if (!HKJsonUtil.isValidateJsonData(response.data, HttpHeaderParser.parseCharset(response.headers))) {
                        result = Response.error(new ParseError(response));
                    } else {
                        try {
                            String jsonString =
                                    new String(response.data,
                                            HttpHeaderParser.parseCharset(response.headers));
                            Logger.e("net " + jsonString);
                            // Only valid JSON from the network is saved, under the key computed
                            // before sending; cached replies are never written back.
                            if (mCacheUtil != null && canCache) {
                                JsonBean bean = new JsonBean(jsonString);
                                mCacheUtil.saveObject(bean, origin_file_name);
                            }
                            // Cache headers here feed Volley's own HTTP cache, which is separate
                            // from the CacheUtil file cache.
                            result = Response.success(jsonString,
                                    HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            result = Response.error(new ParseError(e));
                        }
                    }
                    return result;
                }

            };
            // Zero retries and a zero backoff multiplier: with the default 5000 ms, one attempt
            // waits 5000 ms and then fails with TimeoutError.
            RetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(timeout, 0, 0.0f);
            jsonRequest.setRetryPolicy(defaultRetryPolicy);
            if (tag != null) {
                jsonRequest.setTag(tag);
            }
            // Added to the queue before it is tracked in the holder; onResponse and
            // onErrorResponse remove it again on delivery.
            BaseApplication.getInstance().getRequestQueue().add(jsonRequest);
            JsonRequestProxyHolder.getInstance().put(jsonRequest);
        }
    }

    /**
     * Same flow as get(tag, params) with POST: empty params do nothing, a cache hit returns early,
     * otherwise one tracked request is queued.
     */
    public void post(Object tag, String params) {
        if (!TextUtils.isEmpty(params)) {
            Logger.e(JsonRequestProxy.class.getSimpleName(), getURL());
            Logger.e(JsonRequestProxy.class.getSimpleName(), params);
            final String origin_file_name = cache_name + "_" + MD5.encodeByMD5(getURL() + "_" + params);
            if (mCacheUtil != null && canCache) {
                JsonBean cached_bean = (JsonBean) mCacheUtil.readObject(origin_file_name, cache_time);
                if (cached_bean != null) {
                    Logger.e("缓存 未过期 返回");
                    if (mJsonResponseListener != null) {
                        mJsonResponseListener.onResponseLocal(cached_bean.getJson());
                        mJsonResponseListener.onResult(cached_bean.getJson());
                        Logger.e(getClass().getSimpleName(), "cache" + cached_bean.getJson());
                    }
                    return;
                } else {
                    Logger.e("缓存 过期或不存在 重新网络请求");
                }
            }
            // Identical to the GET request apart from the method, so both verbs share the cache
            // key for the same URL and params.
            jsonRequest = new TrackedRequest(Request.Method.POST, params) {
                @Override
                public Map<String, String> getHeaders() {
                    //将请求头信息放入Map中
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    headers.put("Accept",
                            "application/json");
                    headers.put("devicetype", "android");
                    headers.put("version", "" + AppVersionUtil.getAppVersionName(BaseApplication.getInstance()));
                    return headers;
                }

                @Override
                protected Response parseNetworkResponse(NetworkResponse response) {
                    Response<String> result;
                    if (!HKJsonUtil.isValidateJsonData(response.data, HttpHeaderParser.parseCharset(response.headers))) {
                        result = Response.error(new ParseError(response));
                    } else {
                        try {
                            String jsonString =
                                    new String(response.data,
                                            HttpHeaderParser.parseCharset(response.headers));
                            Logger.e("net " + jsonString);
                            if (mCacheUtil != null && canCache) {
                                JsonBean bean = new JsonBean(jsonString);
                                mCacheUtil.saveObject(bean, origin_file_name);
                            }
                            result = Response.success(jsonString,
                                    HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            result = Response.error(new ParseError(e));
                        }
                    }
                    return result;
                }
            };
            RetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(timeout, 0, 0.0f);
            jsonRequest.setRetryPolicy(defaultRetryPolicy);
            if (tag != null) {
                jsonRequest.setTag(tag);
            }

            BaseApplication.getInstance().getRequestQueue().add(jsonRequest);
            JsonRequestProxyHolder.getInstance().put(jsonRequest);

        }
    }

    /**
     * Sends "{}" so the empty-params guard in put(tag, params) lets the request through.
     */
    public void put() {
        put(null, new JSONObject().toString());
    }

    /**
     * Sends "{}" so the empty-params guard in delete(tag, params) lets the request through.
     */
    public void delete() {
        delete(null, new JSONObject().toString());
    }

    /**
     * Same flow as get(tag, params) with PUT, including the cache lookup before sending.
     */
    public void put(Object tag, String params) {
        if (!TextUtils.isEmpty(params)) {
            Logger.e(JsonRequestProxy.class.getSimpleName(), getURL());
            Logger.e(JsonRequestProxy.class.getSimpleName(), params);
            final String origin_file_name = cache_name + "_" + MD5.encodeByMD5(getURL() + "_" + params);
            if (mCacheUtil != null && canCache) {
                JsonBean cached_bean = (JsonBean) mCacheUtil.readObject(origin_file_name, cache_time);
                if (cached_bean != null) {
                    Logger.e("缓存 未过期 返回");
                    if (mJsonResponseListener != null) {
                        mJsonResponseListener.onResponseLocal(cached_bean.getJson());
                        mJsonResponseListener.onResult(cached_bean.getJson());
                        Logger.e(getClass().getSimpleName(), "cache" + cached_bean.getJson());
                    }
                    return;
                } else {
                    Logger.e("缓存 过期或不存在 重新网络请求");
                }
            }
            jsonRequest = new TrackedRequest(Request.Method.PUT, params) {
                @Override
                public Map<String, String> getHeaders() {
                    //将请求头信息放入Map中
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    headers.put("Accept",
                            "application/json");
                    headers.put("devicetype", "android");
                    headers.put("version", "" + AppVersionUtil.getAppVersionName(BaseApplication.getInstance()));
                    return headers;
                }

                @Override
                protected Response parseNetworkResponse(NetworkResponse response) {
                    Response<String> result;
                    if (!HKJsonUtil.isValidateJsonData(response.data, HttpHeaderParser.parseCharset(response.headers))) {
                        result = Response.error(new ParseError(response));
                    } else {
                        try {
                            String jsonString =
                                    new String(response.data,
                                            HttpHeaderParser.parseCharset(response.headers));
                            Logger.e("net " + jsonString);
                            if (mCacheUtil != null && canCache) {
                                JsonBean bean = new JsonBean(jsonString);
                                mCacheUtil.saveObject(bean, origin_file_name);
                            }
                            result = Response.success(jsonString,
                                    HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            result = Response.error(new ParseError(e));
                        }
                    }
                    return result;
                }
            };
            RetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(timeout, 0, 0.0f);
            jsonRequest.setRetryPolicy(defaultRetryPolicy);
            if (tag != null) {
                jsonRequest.setTag(tag);
            }
            BaseApplication.getInstance().getRequestQueue().add(jsonRequest);
            JsonRequestProxyHolder.getInstance().put(jsonRequest);
        }
    }

    /**
     * Same flow as get(tag, params) with DELETE, including the cache lookup before sending.
     */
    public void delete(Object tag, String params) {
        if (!TextUtils.isEmpty(params)) {
            Logger.e(JsonRequestProxy.class.getSimpleName(), getURL());
            Logger.e(JsonRequestProxy.class.getSimpleName(), params);
            final String origin_file_name = cache_name + "_" + MD5.encodeByMD5(getURL() + "_" + params);
            if (mCacheUtil != null && canCache) {
                JsonBean cached_bean = (JsonBean) mCacheUtil.readObject(origin_file_name, cache_time);
                if (cached_bean != null) {
                    Logger.e("缓存 未过期 返回");
                    if (mJsonResponseListener != null) {
                        mJsonResponseListener.onResponseLocal(cached_bean.getJson());
                        mJsonResponseListener.onResult(cached_bean.getJson());
                        Logger.e(getClass().getSimpleName(), "cache" + cached_bean.getJson());
                    }
                    return;
                } else {
                    Logger.e("缓存 过期或不存在 重新网络请求");
                }
            }
            jsonRequest = new TrackedRequest(Request.Method.DELETE, params) {
                @Override
                public Map<String, String> getHeaders() {
                    //将请求头信息放入Map中
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    headers.put("Accept",
                            "application/json");
                    headers.put("devicetype", "android");
                    headers.put("version", "" + AppVersionUtil.getAppVersionName(BaseApplication.getInstance()));
                    return headers;
                }

                @Override
                protected Response parseNetworkResponse(NetworkResponse response) {
                    Response<String> result;
                    if (!HKJsonUtil.isValidateJsonData(response.data, HttpHeaderParser.parseCharset(response.headers))) {
                        result = Response.error(new ParseError(response));
                    } else {
                        try {
                            String jsonString =
                                    new String(response.data,
                                            HttpHeaderParser.parseCharset(response.headers));
                            Logger.e("net " + jsonString);
                            if (mCacheUtil != null && canCache) {
                                JsonBean bean = new JsonBean(jsonString);
                                mCacheUtil.saveObject(bean, origin_file_name);
                            }
                            result = Response.success(jsonString,
                                    HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            result = Response.error(new ParseError(e));
                        }
                    }
                    return result;
                }
            };
            RetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(timeout, 0, 0.0f);
            jsonRequest.setRetryPolicy(defaultRetryPolicy);
            if (tag != null) {
                jsonRequest.setTag(tag);
            }
            BaseApplication.getInstance().getRequestQueue().add(jsonRequest);
            JsonRequestProxyHolder.getInstance().put(jsonRequest);
        }
    }

    /**
     * Records itself as the request being delivered before this proxy's listener methods run.
     */
    private abstract class TrackedRequest extends JsonRequest<String> {
        TrackedRequest(int method, String params) {
            // Copies the URL at construction and makes this proxy both the success and the error
            // listener, so all results end in onResponse or onErrorResponse.
            super(method, getURL(), params, JsonRequestProxy.this, JsonRequestProxy.this);
        }

        @Override
        protected void deliverResponse(String response) {
            // Set before super delivers, because the listener method reads deliveringRequest to
            // remove the right request from the holder; jsonRequest may already point to a newer
            // request.
            deliveringRequest = this;
            super.deliverResponse(response);
        }

        @Override
        public void deliverError(VolleyError error) {
            // Same ordering as deliverResponse, so onErrorResponse removes the request that
            // actually failed.
            deliveringRequest = this;
            super.deliverError(error);
        }
    }

    /**
     * Only the most recent request is cancelled. Volley does not deliver results for a cancelled
     * request, so onResponse would never remove it; the removal here keeps the holder in step, and
     * no listener method runs afterwards.
     */
    public void cancel() {
        if (jsonRequest != null) {
            jsonRequest.cancel();
            JsonRequestProxyHolder.getInstance().remove(jsonRequest);
        }
    }


    /**
     * Cache hit calls onResponseLocal then onResult; network success calls onResponseSuccess then
     * onResult; failures call only onResponseError, so onResult never sees an error.
     */
    public static interface JsonResponseListener {

        public void onResponseLocal(String jsonStr);

        public void onResponseSuccess(String jsonStr);

        public void onResponseError(String error);

        public void onResult(String jsonStr);
    }

    @Override
    public void onResponse(String jsonStr) {
        // With no listener the response is dropped, but the request is still removed from the
        // holder below.
        if (mJsonResponseListener != null) {
            mJsonResponseListener.onResponseSuccess(jsonStr);
            mJsonResponseListener.onResult(jsonStr);
        }
        // Removes the request whose response is being delivered.
        JsonRequestProxyHolder.getInstance().remove(deliveringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Getting here also means the request finished, so it is always removed at the end,
        // listener or not.
        Logger.e(getClass().getSimpleName(), error.getMessage() + ";" + error.getCause() + ";" + error.toString());
        if (mJsonResponseListener != null) {
            // Throwable.toString gives just the class name when the message is null, so only a
            // message-less TimeoutError matches; one with a message falls through to the cause
            // checks.
            if ("com.android.volley.TimeoutError".equals(error.toString().trim())) {
                mJsonResponseListener.onResponseError("请求超时,请稍后再试!");

            } else if (error.getCause() == null) {
                // Also covers a ParseError from invalid JSON, which carries the response but no
                // cause.
                mJsonResponseListener.onResponseError("网络状况不好,请稍后再试!");
            } else if (error.getCause() instanceof ConnectException ||
                    error.getCause() instanceof UnknownHostException) {
                mJsonResponseListener.onResponseError("网络状况不好,请稍后再试!");
            } else if (error.getCause() instanceof IOException) {
                // Includes a ParseError caused by UnsupportedEncodingException, which is an
                // IOException.
                mJsonResponseListener.onResponseError("网络异常,请稍后再试!");
            } else {
                // A null message yields the literal text "null".
                mJsonResponseListener.onResponseError("" + error.getMessage());
            }

        }
        JsonRequestProxyHolder.getInstance().remove(deliveringRequest);

    }

}
