/*
 * Callbacks for the paged patient medication query: success gets the server's total record count
 * and this page's orders, fail gets the exception.
 */
package com.hk1949.jkhydoc.home.meditionrecord.business.response;

import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;

import java.util.List;

public interface OnGetPatientMedictionCountRecordListener {
    void onGetPatientMedictionCountRecordSuccess(long totalRecord, List<PrivateDoctorOrderBean> orderBeans);

    void onGetPatientMedictionCountRecordFail(Exception exception);
}
