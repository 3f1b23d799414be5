package com.hk1949.jkhydoc.event;

/**
 * 通知 健康档案 重新获取数据
 */
public class RefreshHealthRecord {

}
