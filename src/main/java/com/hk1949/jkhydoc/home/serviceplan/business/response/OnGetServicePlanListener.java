/*
 * Callback pair for loading ServicePlan entries: on success it delivers a long total together with
 * the list, and on failure it delivers the exception.
 */
package com.hk1949.jkhydoc.home.serviceplan.business.response;

import com.hk1949.jkhydoc.home.serviceplan.data.model.ServicePlan;

import java.util.List;

public interface OnGetServicePlanListener {
    void onGetServicePlanSuccess(long total,List<ServicePlan> servicePlans);

    void onGetServicePlanFail(Exception e);
}
