/*
 * Receives the notice parsed from a read request, or the exception when that request fails.
 */
package com.hk1949.jkhydoc.home.message.business.response;

import com.hk1949.jkhydoc.home.message.data.model.MessageNotice;

public interface OnSetMessageNoticeReadListener {

    void onSetMessageNoticeReadSuccess(MessageNotice messageNotice);

    void onSetMessageNoticeReadFail(Exception error);

}
