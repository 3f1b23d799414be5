package com.hk1949.jkhydoc.mine.money.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;

/**
 * 银行字典项：label 银行名，value 编码，remarks 卡类型（添加银行卡时作为 cardType 提交）。
 */
public class BankBean extends DataModel {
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
