/*
 * Generic callback for a device-data fetch: success gets a non-null list of items, and failure
 * gets the exception.
 */
package com.hk1949.jkhydoc.home.electrocardio.business.response;

import android.support.annotation.NonNull;

import java.util.List;

public interface OnGetDeviceDataListener<T> {
    void onGetDeviceDataSuccess(@NonNull List<T> result);
    void onGetDeviceDataFail(Exception e);
}
