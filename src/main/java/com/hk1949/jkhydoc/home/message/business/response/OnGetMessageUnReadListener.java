/*
 * Reports whether unread messages exist, or the exception when the check fails.
 */
package com.hk1949.jkhydoc.home.message.business.response;

public interface OnGetMessageUnReadListener {

    void onGetMessageUnReadSuccess(boolean unRead);

    void onGetMessageUnReadFail(Exception error);

}
