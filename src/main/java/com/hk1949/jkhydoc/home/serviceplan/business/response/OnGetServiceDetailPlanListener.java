/*
 * Callback pair for loading plan content entries: on success it hands over the list of
 * PlanContent, and on failure onGetServiceDetailFail hands over the exception.
 */
package com.hk1949.jkhydoc.home.serviceplan.business.response;

import com.hk1949.jkhydoc.home.serviceplan.data.model.PlanContent;

import java.util.List;

public interface OnGetServiceDetailPlanListener {
    void onGetServiceDetailPlanSuccess(List<PlanContent> planContents);

    void onGetServiceDetailFail(Exception e);
}
