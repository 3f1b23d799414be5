/*
 * Callback pair for fetching one created plan by create id: on success it delivers the single
 * ServicePlanCreate, and on failure it delivers the exception instead.
 */
package com.hk1949.jkhydoc.home.serviceplan.business.response;

import com.hk1949.jkhydoc.home.serviceplan.data.model.ServicePlanCreate;

public interface OnGetPlanByCreateIdListener {
    void onGetPlanByCreateIdSuccess(ServicePlanCreate servicePlanCreate);

    void onGetPlanByCreateIdFail(Exception e);
}
