/*
 * Callback pair for deleting a notice: success carries nothing, failure the exception.
 */
package com.hk1949.jkhydoc.home.message.business.response;

public interface OnDeleteMessageNoticeListener {

    void onDeleteMessageNoticeSuccess();

    void onDeleteMessageNoticeFail(Exception error);

}
