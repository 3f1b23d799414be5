package com.hk1949.jkhydoc.home.dailyarrange.data.model;

/**
 * 提醒时间字典项（sysDict remindTime）：label 为显示名，value 为编码。
 */
public class RemindTime {
    private String label;
    private String value;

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
}
