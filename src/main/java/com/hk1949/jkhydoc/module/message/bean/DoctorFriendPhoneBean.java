/*
 * Pairs one doctor's basic details and mobile number with the friend request that involves that
 * doctor, plus a flag saying whether the two are already friends.
 */
package com.hk1949.jkhydoc.module.message.bean;

import com.hk1949.jkhydoc.global.data.model.DataModel;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;

public class DoctorFriendPhoneBean extends DataModel {

    private DoctorBean doctorBasicInfo;
    /**
     * This may be null when there is no request, so check it before reading its status or ids.
     */
    private DocFriendApplyBean friendRequest;
    private String mobilephone;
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

}
