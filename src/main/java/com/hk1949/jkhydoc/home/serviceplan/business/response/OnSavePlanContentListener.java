/*
 * Callback pair for saving plan content: on success it returns the list of PlanContent entries,
 * and on failure it returns the exception.
 */
package com.hk1949.jkhydoc.home.serviceplan.business.response;

import com.hk1949.jkhydoc.home.serviceplan.data.model.PlanContent;

import java.util.List;

public interface OnSavePlanContentListener {
    void onSavePlanContentSuccess(List<PlanContent> planContents);

    void onSavePlanContentFail(Exception e);
}
