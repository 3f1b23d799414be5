package com.hk1949.jkhydoc.module.message.bean;

import com.hk1949.jkhydoc.global.data.model.DataModel;

/**
 * A doctor of a consultation group, as DoctoGroupChatActivity stores the members in the group's
 * extension JSON: {avatar, name, mobilephone, id}.
 */
public class DoctorMemberBean extends DataModel {
    private String avatar;
    private String name;
    private int id;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
