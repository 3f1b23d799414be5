/*
 * Callback pair for saving a plan from a template: on success it returns the resulting
 * ServicePlan, and on failure it returns the exception.
 */
package com.hk1949.jkhydoc.home.serviceplan.business.response;

import com.hk1949.jkhydoc.home.serviceplan.data.model.ServicePlan;

public interface OnSavePlanByTempletListener {
    void onSavePlanByTempletSuccess(ServicePlan servicePlan);

    void onSavePlanByTempletFail(Exception e);
}
