/*
 * Keeps one shared device in a static field so that separate screens can reach it. Hold replaces
 * any earlier device, unhold clears it, and get returns null while nothing is held.
 */
package com.hk1949.jkhydoc.home.order.bloodpressure.device;

import android.support.annotation.Nullable;

public class BloodPressureDeviceManager {
    private static BloodPressureDevice bloodPressureDevice;

    private BloodPressureDeviceManager() {

    }

    public static void hold(BloodPressureDevice _bloodPressureDevice) {
        bloodPressureDevice = _bloodPressureDevice;
    }

    @Nullable
    public static BloodPressureDevice get() {
        return bloodPressureDevice;
    }

    public static void unhold() {
        bloodPressureDevice = null;
    }
}
