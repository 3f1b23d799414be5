/*
 * Callback pair for collectEducationByTemplet; success carries no payload.
 */
package com.hk1949.jkhydoc.home.healtheducation.business.response;

public interface OnCollectEducationByTempletListener {
    void onCollectEducationByTempletSuccess();
    void onCollectEducationByTempletFail(Exception e);
}
