/*
 * Plain holder of one bound bank card: four fields on top of what DataModel supplies, each read
 * and written only through its getter and setter.
 */
package com.hk1949.jkhydoc.mine.money.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;

/**
 * 我的银行卡：银行名、卡号、卡类型（"1" 储蓄卡、"2" 信用卡）与记录 id。
 */
public class MyBankCardBean extends DataModel {
    /**
     * Record id of the card; as an int it reads 0 until set.
     */
    private int bankIdNo;
    private String bank;
    private String cardNo;
    /**
     * Kept as a string code rather than an enum, so whatever value is set is stored without any
     * check.
     */
    private String cardType;

    public int getBankIdNo() {
        return bankIdNo;
    }

    public void setBankIdNo(int bankIdNo) {
        this.bankIdNo = bankIdNo;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
