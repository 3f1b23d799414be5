/*
 * Receives one request's decoded string result or the exception that ended it.
 */
package com.hk1949.jkhydoc.global.business.request.impl;

public interface OnRequestBusinessListener {
    void onBusinessSuccess(String response);

    void onBusinessFail(Exception e);
}
