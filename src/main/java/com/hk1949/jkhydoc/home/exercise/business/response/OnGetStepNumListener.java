/*
 * Callback pair for a save-step request: the returned record on success, or the exception on
 * failure.
 */
package com.hk1949.jkhydoc.home.exercise.business.response;

import com.hk1949.jkhydoc.home.exercise.data.model.StepNum;

public interface OnGetStepNumListener {
    void onGetStepNumSuccess(StepNum stepNum);
    void onGetStepNumFail(Exception e);
}
