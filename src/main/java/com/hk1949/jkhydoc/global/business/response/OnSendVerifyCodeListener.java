/*
 * Callback for sending a verification code; success carries no data, and failure passes the
 * exception.
 */
package com.hk1949.jkhydoc.global.business.response;

public interface OnSendVerifyCodeListener {
    void onSendVerifyCodeSuccess();

    void onSendVerifyCodeFail(Exception e);
}
