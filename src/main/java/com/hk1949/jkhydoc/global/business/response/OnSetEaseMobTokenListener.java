/*
 * Result callback whose success carries no data and whose failure passes the exception that ended
 * the request.
 */
package com.hk1949.jkhydoc.global.business.response;

public interface OnSetEaseMobTokenListener {
    public void onSetEaseMobTokenSuccess();

    public void onSetEaseMobTokenFail(Exception e);
}
