/*
 * Reports success, or failure with its exception, of deleting a reminder item.
 */
package com.hk1949.jkhydoc.home.dailyarrange.business.response;

public interface OnDeleteRemindItemListener {
    public  void onDeleteRemindItemSuccess();
    void onDeleteRemindItemFail(Exception e);
}
