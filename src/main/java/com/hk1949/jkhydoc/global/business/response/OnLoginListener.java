/*
 * Login callback: success gives the doctor record plus the token and user id strings; failure
 * gives the exception.
 */
package com.hk1949.jkhydoc.global.business.response;

import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;

public interface OnLoginListener {
    void onLoginSuccess(DoctorBean doctor, String token, String userId);

    void onLoginFail(Exception e);
}
