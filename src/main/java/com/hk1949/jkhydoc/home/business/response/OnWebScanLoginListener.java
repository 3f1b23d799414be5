/*
 * Reports whether a web scan login succeeded, or the exception if not.
 */
package com.hk1949.jkhydoc.home.business.response;

public interface OnWebScanLoginListener {

    void onWebScanLoginSuccess();

    void onWebScanLoginFail(Exception e);
}
