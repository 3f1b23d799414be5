/*
 * Holds the phone number and the old and new passwords as plain strings, each with a getter and
 * setter; nothing here validates or transforms them.
 */
package com.hk1949.jkhydoc.mine.setting.data.model;

/**
 * 修改登录密码（doctor/changePwd 的请求体）。
 */
public class UpdatePassword {
    private String mobilephone;
    /**
     * Compared with newPwd only by whatever code fills and sends this object; no check links the
     * two here.
     */
    private String oldPwd;
    private String newPwd;

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getOldPwd() {
        return oldPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }
}
