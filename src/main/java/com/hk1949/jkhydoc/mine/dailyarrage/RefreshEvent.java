package com.hk1949.jkhydoc.mine.dailyarrage;

/**
 * 天天提醒刷新事件
 */
public class RefreshEvent {
}
