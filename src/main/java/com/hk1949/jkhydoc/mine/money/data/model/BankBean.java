/*
 * Adds one remarks string to the SysDict dictionary entry it extends, with a plain getter and
 * setter.
 */
package com.hk1949.jkhydoc.mine.money.data.model;

import com.hk1949.jkhydoc.global.data.model.SysDict;

/**
 * 银行字典项：label 银行名，value 编码，remarks 卡类型（添加银行卡时作为 cardType 提交）。
 */
public class BankBean extends SysDict {
    private String remarks;

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
