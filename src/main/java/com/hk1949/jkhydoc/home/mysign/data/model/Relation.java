package com.hk1949.jkhydoc.home.mysign.data.model;

import com.hk1949.jkhydoc.global.data.model.SysDict;

/**
 * 家庭关系字典项（sysDict family_relation）：label 为显示名，value 为编码。
 */
public class Relation extends SysDict {
}
