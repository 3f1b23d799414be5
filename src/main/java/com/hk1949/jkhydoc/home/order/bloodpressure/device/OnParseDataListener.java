/*
 * UI-thread callbacks for a live measurement: start, each interim pressure, the final high, low
 * and heart-rate values, low battery, and stop.
 */
package com.hk1949.jkhydoc.home.order.bloodpressure.device;

import android.support.annotation.UiThread;

public interface OnParseDataListener {

    @UiThread
    void onMeasureStart();

    @UiThread
    void onMeasureResult(int bloodPressure);

    @UiThread
    void onMeasureFinish(int highValue, int lowValue, int heartRate);

    @UiThread
    void onLowPower();

    @UiThread
    void onMeasureStop();
}
