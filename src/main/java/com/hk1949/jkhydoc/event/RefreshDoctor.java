package com.hk1949.jkhydoc.event;

/**
 * 通知 刷新医生信息
 */
public class RefreshDoctor {

}
