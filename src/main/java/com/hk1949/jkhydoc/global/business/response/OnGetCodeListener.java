/*
 * Success carries no data; failure passes the exception that ended the request.
 */
package com.hk1949.jkhydoc.global.business.response;

/**
 * 获取验证码的回调接口
 */
public interface OnGetCodeListener {
    void onGetCodeSuccess();

    void onGetCodeFail(Exception e);
}
