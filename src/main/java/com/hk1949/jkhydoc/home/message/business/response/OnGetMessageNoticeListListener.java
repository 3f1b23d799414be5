/*
 * Receives the notice list query result: the requester always passes a non-null list, or an
 * exception on failure.
 */
package com.hk1949.jkhydoc.home.message.business.response;

import com.hk1949.jkhydoc.home.message.data.model.MessageNotice;

import java.util.List;

public interface OnGetMessageNoticeListListener {

    void onGetMessageNoticeListSuccess(List<MessageNotice> messageNoticeArrayList);

    void onGetMessageNoticeListFail(Exception error);
}
