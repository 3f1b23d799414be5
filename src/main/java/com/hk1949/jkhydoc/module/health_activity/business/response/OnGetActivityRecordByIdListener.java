/*
 * Callback pair that hands back an ActivityInfo record on success, or the exception on failure.
 */
package com.hk1949.jkhydoc.module.health_activity.business.response;

import com.hk1949.jkhydoc.module.health_activity.data.model.ActivityInfo;

public interface OnGetActivityRecordByIdListener {
    void onGetActivityRecordByIdSuccess(ActivityInfo activityInfo);
    void onGetActivityRecordByIdFail(Exception e);
}
