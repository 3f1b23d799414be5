package com.hk1949.jkhydoc.model;

import com.hk1949.jkhydoc.global.data.model.SysDict;

/**
 * 字典项 {label, value}，如职称
 */
public class Department extends SysDict {
}
