package com.hk1949.jkhydoc.event;

/**
 * 通知 团队 重新获取数据
 */
public class RefreshTeam {

}
