package com.hk1949.jkhydoc.doctor.data.model;

/**
 * 字典项 {label, value}
 */
public class DictionaryBean {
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
