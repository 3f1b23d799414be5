/*
 * Callback pair for a blood-pressure query, receiving either the parsed readings or the failure
 * exception.
 */
package com.hk1949.jkhydoc.home.healthmonitor.business.response;

import com.hk1949.jkhydoc.home.healthmonitor.data.model.BloodPressure;

import java.util.List;

public interface OnQueryBPListener {

    void onQueryBPSuccessListener(List<BloodPressure> bloodPressures);

    void onQueryBPFailListener(Exception e);

}
