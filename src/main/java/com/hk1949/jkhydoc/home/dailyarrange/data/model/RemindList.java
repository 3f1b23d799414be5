/*
 * Pairs one reminder time with the RemindEvent entries for that time. The list starts empty rather
 * than null, but setScheduleReminds can replace it with any list, including null.
 */
package com.hk1949.jkhydoc.home.dailyarrange.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 按提醒时间分组的日程提醒：time 为该组的提醒时间，scheduleReminds 为这一时间的提醒。
 */
public class RemindList {
    private long time;
    private List<RemindEvent> scheduleReminds = new ArrayList<>();

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<RemindEvent> getScheduleReminds() {
        return scheduleReminds;
    }

    public void setScheduleReminds(List<RemindEvent> scheduleReminds) {
        this.scheduleReminds = scheduleReminds;
    }
}
