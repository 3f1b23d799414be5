/*
 * Callback pair for saving a created plan record: onSaveRemindPlanSuccess receives the resulting
 * ServicePlanCreate, and onSaveRemindPlanFail receives the exception.
 */
package com.hk1949.jkhydoc.home.serviceplan.business.response;

import com.hk1949.jkhydoc.home.serviceplan.data.model.ServicePlanCreate;

public interface OnSaveCreatedPlanRecordListener {
    void onSaveRemindPlanSuccess(ServicePlanCreate servicePlanCreate);

    void onSaveRemindPlanFail(Exception e);
}
