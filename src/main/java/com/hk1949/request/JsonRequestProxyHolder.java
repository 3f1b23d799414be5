/*
 * Keeps one process-wide list of Volley JSON requests: JsonRequestProxy adds each request it
 * queues and removes it when its result is delivered or it is cancelled, so getAll shows the
 * requests still pending.
 */
package com.hk1949.request;

import com.android.volley.toolbox.JsonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求代理集合
 */
public final class JsonRequestProxyHolder {

    private static  JsonRequestProxyHolder instance;
    /**
     * A list, so a request put twice appears twice and each remove drops one entry.
     */
    private List<JsonRequest> requestList = new ArrayList<>();

    private JsonRequestProxyHolder() {

    }

    public static JsonRequestProxyHolder getInstance() {
        if (instance == null) {
            synchronized (JsonRequestProxyHolder.class) {
                if (instance == null) {
                    instance = new JsonRequestProxyHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Null is ignored, so callers need not check before putting.
     */
    public void put(JsonRequest proxy) {
        if (proxy != null) {
            requestList.add(proxy);
        }
    }

    /**
     * Null is ignored, which covers a delivery before any request was recorded.
     */
    public void remove(JsonRequest proxy) {
        if (proxy != null) {
            requestList.remove(proxy);
        }
    }

    /**
     * Returns the live list, not a copy, so changes by put and remove show through it.
     */
    public List<JsonRequest> getAll() {
        return requestList;
    }
}
