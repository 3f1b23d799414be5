package com.hk1949.jkhydoc.event;

/**
 * 通知 刷新地址
 */
public class RefreshAddress {

}
