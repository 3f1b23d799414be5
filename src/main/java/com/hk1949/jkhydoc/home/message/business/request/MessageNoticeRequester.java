/*
 * Wraps the doctor message-notice endpoints behind callback listeners. Each public method builds
 * its URL with MessageNoticeUrl, issues an asynchronous GET through the inherited
 * asyncBusinessRequester, and returns the string that getViaHttp returns. In each callback the
 * body is parsed into a BusinessResponse. When success() holds, the data payload is converted and
 * handed to the caller's listener. Otherwise an exception is built from the raw JSON's "error"
 * field through getErrorException. Transport failures reported via onBusinessFail go straight to
 * the listener's fail method, and every listener is called without a null check, so callers must
 * pass one.
 */
package com.hk1949.jkhydoc.home.message.business.request;

import com.hk1949.jkhydoc.global.business.request.impl.BusinessRequester;
import com.hk1949.jkhydoc.global.business.request.impl.OnRequestBusinessListener;
import com.hk1949.jkhydoc.global.data.model.BusinessResponse;
import com.hk1949.jkhydoc.home.message.business.response.OnDeleteMessageNoticeListener;
import com.hk1949.jkhydoc.home.message.business.response.OnGetMessageNoticeListListener;
import com.hk1949.jkhydoc.home.message.business.response.OnGetMessageUnReadListener;
import com.hk1949.jkhydoc.home.message.business.response.OnSetMessageNoticeReadListener;
import com.hk1949.jkhydoc.home.message.data.model.MessageNotice;
import com.hk1949.jkhydoc.home.message.data.net.MessageNoticeUrl;

import java.util.ArrayList;
import java.util.List;

public class MessageNoticeRequester extends BusinessRequester {

    /**
     * Fetches all notices for the token; on success the listener always receives a list, never
     * null.
     */
    public String queryDoctorMessageNoticeList(final String token,
                                               final OnGetMessageNoticeListListener onGetMessageNoticeListListener) {
        String url = MessageNoticeUrl.queryAllMessageNotice(token);
        return asyncBusinessRequester.getViaHttp(url, null, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String jsonObject) {
                BusinessResponse businessResponse = dataParser.parseObject(jsonObject, BusinessResponse.class);
                if (businessResponse.success()) {
                    List<MessageNotice> messageNoticeList = dataParser.parseList(businessResponse.getData(), MessageNotice.class);
                    // If parseList yields null, an empty list is passed instead, so the listener
                    // can clear and addAll without checking.
                    if (messageNoticeList == null) {
                        messageNoticeList = new ArrayList<>();
                    }
                    onGetMessageNoticeListListener.onGetMessageNoticeListSuccess(messageNoticeList);
                } else {
                    // The message is read from the top-level "error" key of the raw JSON, not from
                    // the parsed BusinessResponse.
                    onGetMessageNoticeListListener.onGetMessageNoticeListFail(getErrorException(dataParser.getValue(jsonObject, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception e) {
                onGetMessageNoticeListListener.onGetMessageNoticeListFail(e);
            }
        });
    }

    /**
     * Deletes one notice by id; success carries no payload, only the call itself.
     */
    public String deleteMessageById(int messageId, String token,
                                    final OnDeleteMessageNoticeListener onDeleteMessageNoticeListener) {
        String url = MessageNoticeUrl.deleteMessageNotice(messageId, token);
        return asyncBusinessRequester.getViaHttp(url, null, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String jsonObject) {
                BusinessResponse businessResponse = dataParser.parseObject(jsonObject, BusinessResponse.class);
                if (businessResponse.success()) {
                    onDeleteMessageNoticeListener.onDeleteMessageNoticeSuccess();
                } else {
                    onDeleteMessageNoticeListener.onDeleteMessageNoticeFail(getErrorException(dataParser.getValue(jsonObject, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception e) {
                onDeleteMessageNoticeListener.onDeleteMessageNoticeFail(e);
            }
        });
    }

    /**
     * Requests the notice's content URL and passes the data parsed as a MessageNotice to the
     * listener; the list screen calls this for items it treats as unread.
     */
    public String setMessageRead(int messageId, String token,
                                 final OnSetMessageNoticeReadListener onSetMessageNoticeReadListener) {
        String url = MessageNoticeUrl.queryMessageContent(messageId, token);
        return asyncBusinessRequester.getViaHttp(url, null, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String jsonObject) {
                BusinessResponse businessResponse = dataParser.parseObject(jsonObject, BusinessResponse.class);
                if (businessResponse.success()) {
                    MessageNotice messageNotice = dataParser.parseObject(businessResponse.getData(), MessageNotice.class);
                    onSetMessageNoticeReadListener.onSetMessageNoticeReadSuccess(messageNotice);
                } else {
                    onSetMessageNoticeReadListener.onSetMessageNoticeReadFail(getErrorException(dataParser.getValue(jsonObject, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception e) {
                onSetMessageNoticeReadListener.onSetMessageNoticeReadFail(e);
            }
        });
    }

    /**
     * Uses the same queryNewMessage path as queryAllNewMessageNotice, but reduces the answer to a
     * yes or no.
     */
    public String getDoctorUnReadMessage(String token,
                                         final OnGetMessageUnReadListener onGetMessageUnReadListener) {
        String url = MessageNoticeUrl.queryDoctorUnReadMessage(token);
        return asyncBusinessRequester.getViaHttp(url, null, new OnRequestBusinessListener() {
            @Override
            public void onBusinessSuccess(String jsonObject) {
                BusinessResponse businessResponse = dataParser.parseObject(jsonObject, BusinessResponse.class);
                if (businessResponse.success()) {
                    // Only the exact string "true" counts as unread; any other data, including
                    // null or "TRUE", yields false.
                    onGetMessageUnReadListener.onGetMessageUnReadSuccess("true".equals(businessResponse.getData()));
                } else {
                    onGetMessageUnReadListener.onGetMessageUnReadFail(getErrorException(dataParser.getValue(jsonObject, "error", String.class)));
                }
            }

            @Override
            public void onBusinessFail(Exception e) {
                onGetMessageUnReadListener.onGetMessageUnReadFail(e);
            }
        });
    }

}
