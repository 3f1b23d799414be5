/*
 * Callback pair for deleting plan content by id: the success callback has no arguments, and the
 * failure callback passes on the exception.
 */
package com.hk1949.jkhydoc.home.serviceplan.business.response;

public interface OnDeletePlanContentByIdListener {
    void onDeletePlanContentByIdSuccess();

    void onDeletePlanContentByIdFail(Exception e);
}
