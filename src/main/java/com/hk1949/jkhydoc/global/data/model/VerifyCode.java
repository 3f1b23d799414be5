/*
 * Carries a mobile phone number, a verification code and a type string through plain getters and
 * setters, with no checks on any value.
 */
package com.hk1949.jkhydoc.global.data.model;

public class VerifyCode extends DataModel {
    private static final long serialVersionUID = 1L;

    private String mobilephone;
    private String verifyCode;
    /**
     * Free-form string; no values for it are defined or checked here.
     */
    private String type;

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
