/*
 * Callback pair for loading a doctor's plan list: on success it hands over the list of
 * ServicePlanCreate records, and on failure it hands over the exception that occurred.
 */
package com.hk1949.jkhydoc.home.serviceplan.business.response;

import com.hk1949.jkhydoc.home.serviceplan.data.model.ServicePlanCreate;

import java.util.List;

public interface OnGetDoctorPlanListListener {
    void onGetDoctorPlanListSuccess(List<ServicePlanCreate> servicePlanCreates);

    void onGetDoctorPlanListFail(Exception e);
}
