/*
 * Callback pair for a medication record list query: success gets MedicRecordBean items, fail gets
 * the exception.
 */
package com.hk1949.jkhydoc.home.meditionrecord.business.response;

import com.hk1949.jkhydoc.home.meditionrecord.data.model.MedicRecordBean;

import java.util.List;

public interface OnGetMedictionRecordListener {
    void onGetMedictionRecordSuccess(List<MedicRecordBean> medicRecordBeans);

    void onGetMedictionRecordFail(Exception exception);
}
