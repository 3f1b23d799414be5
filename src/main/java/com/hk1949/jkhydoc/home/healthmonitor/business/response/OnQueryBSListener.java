/*
 * Callback pair for a blood-sugar query, receiving either the parsed records or the failure
 * exception.
 */
package com.hk1949.jkhydoc.home.healthmonitor.business.response;

import com.hk1949.jkhydoc.home.healthmonitor.data.model.BloodSugarBean2;

import java.util.List;

public interface OnQueryBSListener {

    void onQueryBSSuccessListener(List<BloodSugarBean2> bloodSugars);

    void onQueryBSFailListener(Exception e);

}
