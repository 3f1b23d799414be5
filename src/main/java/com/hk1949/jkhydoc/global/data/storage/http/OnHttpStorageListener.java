/*
 * Callback pair through which HttpStorage reports each request's outcome.
 */
package com.hk1949.jkhydoc.global.data.storage.http;

public interface OnHttpStorageListener {

    void onHttpSuccess(String result);

    void onHttpFail(Exception e);
}
