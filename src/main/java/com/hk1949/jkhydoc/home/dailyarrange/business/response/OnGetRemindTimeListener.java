/*
 * Delivers the fetched RemindTime list on success, or the exception on failure, of loading
 * reminder times.
 */
package com.hk1949.jkhydoc.home.dailyarrange.business.response;

import com.hk1949.jkhydoc.home.dailyarrange.data.model.RemindTime;

import java.util.List;

/**
 * @des: 获取提醒时间
 */
public interface OnGetRemindTimeListener {
    public  void onGetRemindTimesSuccess(List<RemindTime> remindTimes);
    void onGetRemindTimesFail(Exception e);
}
