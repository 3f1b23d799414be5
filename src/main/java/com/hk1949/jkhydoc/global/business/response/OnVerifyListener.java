/*
 * Verification result callback: success has no payload, and failure passes the exception.
 */
package com.hk1949.jkhydoc.global.business.response;

public interface OnVerifyListener {
    void onVerifySuccess();

    void onVerifyFail(Exception e);
}
