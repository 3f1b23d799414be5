/*
 * Reports success, or failure with its exception, of adding a reminder.
 */
package com.hk1949.jkhydoc.home.dailyarrange.business.response;

public interface OnGetAddRemindListener {
    void onGetAddRemindSuccess();
    void onGetAddRemindFail(Exception e);
}
