/*
 * Holds one daily reminder event as public fields; the class is Serializable, and hintTime starts
 * at -1 rather than 0.
 */
package com.hk1949.jkhydoc.mine.dailyarrage;

import java.io.Serializable;

/**
 * 天天提醒的事件Bean
 */
public class Event implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public String hintText;     // 提醒内容
    public long startTime;      // 开始时间
    public int isWholeDay;      // 是否全天
    public long endTime;        // 结束时间
    public long hintTime = -1;  // 提醒时间
    public boolean wholeDaySign;// 是否全天
}
