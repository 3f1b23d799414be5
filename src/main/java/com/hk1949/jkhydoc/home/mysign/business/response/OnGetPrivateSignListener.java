/*
 * Callback pair for a private-sign request; success carries no data, failure carries the
 * Exception.
 */
package com.hk1949.jkhydoc.home.mysign.business.response;

public interface OnGetPrivateSignListener {

    void onGetGetPrivateSignSuccess();
    void onGetGetPrivateSignFail(Exception e);

}
