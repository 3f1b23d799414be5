/*
 * Callback pair for updating a created plan record: on success it delivers the updated
 * ServicePlanCreate, and on failure it delivers the exception that stopped it.
 */
package com.hk1949.jkhydoc.home.serviceplan.business.response;

import com.hk1949.jkhydoc.home.serviceplan.data.model.ServicePlanCreate;

public interface OnUpdateCreatedPlanRecordListener {
    void onUpdateCreatedPlanRecordSuccess(ServicePlanCreate servicePlanCreate);

    void onUpdateCreatedPlanRecordFail(Exception e);
}
