/*
 * Receives the result of updateDoctorName: success, or a failure exception.
 */
package com.hk1949.jkhydoc.mine.doctorbasicinfo.business.response;

/**
 * 更新姓名回调接口
 */

public interface OnUpdateDoctorNameListener {
    void onUpdateDoctorNameSuccess();

    void onUpdateDoctorNameFail(Exception exception);
}
