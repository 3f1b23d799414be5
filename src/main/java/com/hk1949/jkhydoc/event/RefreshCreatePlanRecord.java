package com.hk1949.jkhydoc.event;

/**
 * 通知 创建计划记录 刷新
 */
public class RefreshCreatePlanRecord {

}
