/*
 * Holds one cash withdrawal entry on DataModel: the time, account type and account as Strings, a
 * boxed Double amount and an int doctor id, all through plain accessors.
 */
package com.hk1949.jkhydoc.mine.money.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;

public class Crash extends DataModel {
    /**
     * The time stays a String and is never parsed here.
     */
    private String cashTime;
    private String accountType;
    private String cashAccount;
    /**
     * The amount is a boxed Double, so it stays null when unset, and unboxing it into a double
     * then throws NullPointerException.
     */
    private Double cashNumber;
    private int doctorIdNo;

    public int getDoctorIdNo() {
        return doctorIdNo;
    }

    public void setDoctorIdNo(int doctorIdNo) {
        this.doctorIdNo = doctorIdNo;
    }

    public Double getCashNumber() {
        return cashNumber;
    }

    public void setCashNumber(Double cashNumber) {
        this.cashNumber = cashNumber;
    }

    public String getCashAccount() {
        return cashAccount;
    }

    public void setCashAccount(String cashAccount) {
        this.cashAccount = cashAccount;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getCashTime() {
        return cashTime;
    }

    public void setCashTime(String cashTime) {
        this.cashTime = cashTime;
    }
}
