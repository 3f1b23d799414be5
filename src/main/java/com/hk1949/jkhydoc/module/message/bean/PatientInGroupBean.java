/*
 * Describes one patient in a group list: name, picture path and id number, plus a selection flag
 * the list can toggle.
 */
package com.hk1949.jkhydoc.module.message.bean;

import com.hk1949.jkhydoc.global.data.model.DataModel;

public class PatientInGroupBean extends DataModel {
    private String personName;
    private String picPath;
    private int personIdNo;
    /**
     * This starts unselected. It is read through ischeck() rather than an isIscheck name.
     */
    private boolean ischeck = false;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public int getPersonIdNo() {
        return personIdNo;
    }

    public void setPersonIdNo(int personIdNo) {
        this.personIdNo = personIdNo;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }


    public boolean ischeck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
