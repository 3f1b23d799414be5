/*
 * Delivers a list of strings on success, or the exception on failure, of the has-reminder query.
 */
package com.hk1949.jkhydoc.home.dailyarrange.business.response;

import java.util.List;

/**
 * @des: 查询是否有有已安排好的日程
 */
public interface OnQueryHaveRemindListener {
    void onQueryHaveRemindSuccess(List<String> haveRemindList);
    void onQueryHaveRemindFail(Exception e);
}
