package com.hk1949.jkhydoc.event;

/**
 * 通知 收藏 重新获取数据
 */
public class RefreshCollect {

}
