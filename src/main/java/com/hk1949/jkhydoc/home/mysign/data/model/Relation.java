package com.hk1949.jkhydoc.home.mysign.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;

/**
 * 家庭关系字典项（sysDict family_relation）：label 为显示名，value 为编码。
 */
public class Relation extends DataModel {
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
