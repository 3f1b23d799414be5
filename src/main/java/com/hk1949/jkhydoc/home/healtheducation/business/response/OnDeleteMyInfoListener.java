/*
 * Callback pair for the delete request; success carries no data, and failure carries an Exception.
 */
package com.hk1949.jkhydoc.home.healtheducation.business.response;

public interface OnDeleteMyInfoListener {

    void onDeleteMyInfoSuccess();
    void onDeleteMyInfoFail(Exception e);
}
