package com.hk1949.jkhydoc.im.data.model;

import java.io.Serializable;

/**
 * The person on the other side of a chat or call. Passed as an intent extra and, as JSON, in the
 * call ext, so it is Serializable and a plain bean.
 */
public class ChatPerson implements Serializable {
    private String nickname;
    private String avatar;
    /**
     * The platform id (person or doctor id) as a decimal string, without the IM prefix.
     */
    private String personId;
    /**
     * The IM group id of the person's team, or empty/null when there is none.
     */
    private String groupIdNo;
    private String phone;
    private String deptName;
    private String hospitalName;
    private String describe;
    private String techinalName;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getGroupIdNo() {
        return groupIdNo;
    }

    public void setGroupIdNo(String groupIdNo) {
        this.groupIdNo = groupIdNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setTechinalName(String techinalName) {
        this.techinalName = techinalName;
    }
}
