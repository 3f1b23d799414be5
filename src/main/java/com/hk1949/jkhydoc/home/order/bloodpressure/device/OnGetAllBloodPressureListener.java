/*
 * Receives all stored blood-pressure records at once as a single list, in one callback annotated
 * for the UI thread.
 */
package com.hk1949.jkhydoc.home.order.bloodpressure.device;

import android.support.annotation.UiThread;

import com.hk1949.jkhydoc.home.order.bloodpressure.data.model.BloodPressure;

import java.util.List;

public interface OnGetAllBloodPressureListener {
    @UiThread
    void onGetAllBloodPressure(List<BloodPressure> bloodPressureList);
}
