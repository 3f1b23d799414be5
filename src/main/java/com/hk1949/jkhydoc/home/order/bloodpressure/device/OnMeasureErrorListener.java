/*
 * UI-thread callbacks for measurement failures: four named failure kinds, plus a catch-all for
 * errors that match none of them.
 */
package com.hk1949.jkhydoc.home.order.bloodpressure.device;

import android.support.annotation.UiThread;

public interface OnMeasureErrorListener {
    @UiThread
    void onLowPressureOrLowHeartRate();

    @UiThread
    void onLongTimeInflate();

    @UiThread
    void onHighPressure();

    @UiThread
    void onCannotCheckDpOrSpRate();

    @UiThread
    void onUnknownError();

}
