/*
 * Contract for a blood-pressure device: connect with a status listener, start and stop a live
 * measurement that reports readings and errors through listeners, fetch all stored records, and
 * disconnect.
 */
package com.hk1949.jkhydoc.home.order.bloodpressure.device;

import android.content.Context;

public interface BloodPressureDevice {
    void connect(Context context, OnDeviceStatusListener onDeviceStatusListener);

    void disconnect();

    void startMeasure(OnParseDataListener onParseDataListener,
                      OnMeasureErrorListener onMeasureErrorListener);

    void stopMeasure();

    void getAllData(OnGetAllBloodPressureListener onGetAllBloodPressureListener);
}
