/*
 * Scan-result callback; as annotated, the device passed in may be null.
 */
package com.hk1949.jkhydoc.home.order.bloodpressure.device;

import android.support.annotation.Nullable;

public interface OnScanBloodPressureDeviceListener {
    void onScanDevice(@Nullable BloodPressureDevice bloodPressureDevice);
}
