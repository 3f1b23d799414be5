/*
 * Callback pair for a doctor lookup: success may deliver a null DoctorBean, and failure delivers
 * the exception.
 */
package com.hk1949.jkhydoc.doctor.business.response;

import android.support.annotation.Nullable;

import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;

public interface OnGetDoctorListener {
    void onGetDoctorSuccess(@Nullable DoctorBean doctorBean);
    void onGetDoctorFail(Exception e);
}
