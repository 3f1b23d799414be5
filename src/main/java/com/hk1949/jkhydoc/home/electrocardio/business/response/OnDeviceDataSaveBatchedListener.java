/*
 * Generic callback for a batched device-data save: success hands back the saved items as a
 * non-null list, and failure passes the exception.
 */
package com.hk1949.jkhydoc.home.electrocardio.business.response;

import android.support.annotation.NonNull;

import java.util.List;

public interface OnDeviceDataSaveBatchedListener<T> {
    void onDeviceDataSaveBatchedSuccess(@NonNull List<T> deviceData);
    void onDeviceDataSaveBatchedFail(Exception e);
}
