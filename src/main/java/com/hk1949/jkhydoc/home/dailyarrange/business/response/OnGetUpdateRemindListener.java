/*
 * Reports success, or failure with its exception, of updating a schedule reminder.
 */
package com.hk1949.jkhydoc.home.dailyarrange.business.response;

/**
 * @des: 更新日程提醒
 */
public interface OnGetUpdateRemindListener {
    void onGetUpdateRemindSuccess();
    void onGetUpdateRemindFail(Exception e);
}
