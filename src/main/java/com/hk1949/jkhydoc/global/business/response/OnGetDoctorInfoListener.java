/*
 * Delivers the loaded DoctorBean on success, or the exception that ended the request on failure.
 */
package com.hk1949.jkhydoc.global.business.response;

import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;

public interface OnGetDoctorInfoListener {
    void onGetDoctorInfoSuccess(DoctorBean doctorBean);
    void onGetDoctorInfoFail(Exception e);
}
