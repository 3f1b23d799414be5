/*
 * Callback pair for a BMI query: one method receives the parsed records, the other any failure.
 */
package com.hk1949.jkhydoc.home.healthmonitor.business.response;

import com.hk1949.jkhydoc.home.healthmonitor.data.model.BMIBean2;

import java.util.List;

public interface OnQueryBMIListener {

    void onQueryBMISuccessListener(List<BMIBean2> bmiDatas);

    void onQueryBMIFailListener(Exception e);

}
