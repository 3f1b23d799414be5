package com.hk1949.jkhydoc.scancode.data.model;

/**
 * 二维码业务类型
 */
public enum BusinessType {
    // 扫码后跳转病人详情页面
    PATIENT,
    // 扫码后跳转医生详情页面
    DOCTOR,
    // 充值卡
    RECHARGE_CARD,
    // 扫码登录
    WEBLOGIN,
    // 健康活动
    HEALTH_ACTIVITY

}
