/*
 * Delivers the fetched RemindList items on success, or the exception on failure, of the reminder
 * list query.
 */
package com.hk1949.jkhydoc.home.dailyarrange.business.response;

import com.hk1949.jkhydoc.home.dailyarrange.data.model.RemindList;

import java.util.List;

public interface OnQueryRemindListListener {
    void onQueryRemindListSuccess(List<RemindList> remindList);
    void onQueryRemindListFail(Exception e);
}
