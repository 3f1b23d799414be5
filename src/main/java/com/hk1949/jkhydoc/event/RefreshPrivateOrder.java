package com.hk1949.jkhydoc.event;

/**
 * 通知 私人订单 重新获取数据
 */
public class RefreshPrivateOrder {

}
