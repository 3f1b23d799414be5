/*
 * Cash-out callback: success carries no data, while failure carries the Exception.
 */
package com.hk1949.jkhydoc.mine.money.business.response;

public interface OnGetCrashListener {
    void onGetCrashSuccess();

    void onGetCrashFail(Exception e);
}
