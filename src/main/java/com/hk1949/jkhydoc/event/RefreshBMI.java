package com.hk1949.jkhydoc.event;

/**
 * 通知 BMI 重新获取数据
 */
public class RefreshBMI {

}
