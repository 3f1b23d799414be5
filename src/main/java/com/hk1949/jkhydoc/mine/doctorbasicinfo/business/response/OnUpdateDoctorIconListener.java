/*
 * Receives the result of updateDocIcon: success, or a failure exception.
 */
package com.hk1949.jkhydoc.mine.doctorbasicinfo.business.response;

/**
 * 更新头像回调接口
 */

public interface OnUpdateDoctorIconListener {
    void onUpdateDoctorIconSuccess();

    void onUpdateDoctorIconFail(Exception exception);
}
