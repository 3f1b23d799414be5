/*
 * Label and value pair with plain accessors; subclasses such as RemindTime reuse it unchanged for
 * their own dictionaries.
 */
package com.hk1949.jkhydoc.global.data.model;

/**
 * 系统字典项 {label, value}
 */
public class SysDict extends DataModel {
    private static final long serialVersionUID = 1L;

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
