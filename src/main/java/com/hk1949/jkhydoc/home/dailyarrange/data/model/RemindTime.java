package com.hk1949.jkhydoc.home.dailyarrange.data.model;

import com.hk1949.jkhydoc.global.data.model.SysDict;

/**
 * 提醒时间字典项（sysDict remindTime）：label 为显示名，value 为编码。
 */
public class RemindTime extends SysDict {
}
