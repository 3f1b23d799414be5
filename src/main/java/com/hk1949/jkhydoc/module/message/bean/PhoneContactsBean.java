/*
 * Holds a phone contact's mobile number, the matching doctor's basic details, any friend request
 * with that doctor, and whether the two are already friends. Its fields match those of
 * DoctorFriendPhoneBean.
 */
package com.hk1949.jkhydoc.module.message.bean;

import com.hk1949.jkhydoc.global.data.model.DataModel;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;

public class PhoneContactsBean extends DataModel {

    private String mobilephone;
    private DoctorBean doctorBasicInfo;
    private DocFriendApplyBean friendRequest;
    private boolean friends;

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public DoctorBean getDoctorBasicInfo() {
        return doctorBasicInfo;
    }

    public void setDoctorBasicInfo(DoctorBean doctorBasicInfo) {
        this.doctorBasicInfo = doctorBasicInfo;
    }

    public DocFriendApplyBean getFriendRequest() {
        return friendRequest;
    }

    public void setFriendRequest(DocFriendApplyBean friendRequest) {
        this.friendRequest = friendRequest;
    }

    public boolean isFriends() {
        return friends;
    }

    public void setFriends(boolean friends) {
        this.friends = friends;
    }


    /**
     * An empty static nested class with no members. The doctor details field above uses DoctorBean
     * instead.
     */
    public static class DoctorBasicInfoBean {
    }
}
