/*
 * Callback pair for cancelCollectEducationByTemplet; success carries no payload.
 */
package com.hk1949.jkhydoc.home.healtheducation.business.response;

public interface OnCancelCollectEducationListener {

    void onCancelCollectEducationSuccess();
    void onCancelCollectEducationFail(Exception e);
}
