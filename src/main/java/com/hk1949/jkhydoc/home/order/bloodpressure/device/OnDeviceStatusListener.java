/*
 * Connection and disconnection callbacks, both annotated to run on the UI thread.
 */
package com.hk1949.jkhydoc.home.order.bloodpressure.device;

import android.support.annotation.UiThread;

public interface OnDeviceStatusListener {
    @UiThread
    void onConnect();

    @UiThread
    void onDisconnect();
}
