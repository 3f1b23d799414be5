package com.hk1949.jkhydoc.doctor.data.model;

import com.hk1949.jkhydoc.global.data.model.SysDict;

/**
 * 字典项 {label, value}
 */
public class DictionaryBean extends SysDict {
}
