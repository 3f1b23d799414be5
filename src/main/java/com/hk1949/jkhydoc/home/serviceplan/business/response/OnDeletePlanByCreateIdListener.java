/*
 * Callback pair for deleting a plan by create id: onDeletePlanByCreateIdSuccess carries no data,
 * and the fail method receives the exception.
 */
package com.hk1949.jkhydoc.home.serviceplan.business.response;

public interface OnDeletePlanByCreateIdListener {
    void onDeletePlanByCreateIdSuccess();

    void onDeletePlanByCreateIdFail(Exception e);
}
