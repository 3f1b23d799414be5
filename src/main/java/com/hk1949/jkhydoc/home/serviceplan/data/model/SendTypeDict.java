package com.hk1949.jkhydoc.home.serviceplan.data.model;

/**
 * 随访发送方式字典项：label 显示名，value 编码（"5" 健康宣教、"6" 问卷），remarks 为该方式的默认内容。
 */
public class SendTypeDict {
    private String label;
    private String value;
    private String remarks;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
