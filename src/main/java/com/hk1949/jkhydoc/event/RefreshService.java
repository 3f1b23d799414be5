package com.hk1949.jkhydoc.event;

/**
 * 通知 服务 重新获取数据
 */
public class RefreshService {
	
}
