/*
 * Extends the system dictionary entry with one extra text field, remarks, exposed through plain
 * accessors.
 */
package com.hk1949.jkhydoc.home.serviceplan.data.model;

import com.hk1949.jkhydoc.global.data.model.SysDict;

/**
 * 随访发送方式字典项：label 显示名，value 编码（"5" 健康宣教、"6" 问卷），remarks 为该方式的默认内容。
 */
public class SendTypeDict extends SysDict {
    private String remarks;

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
