package com.hk1949.jkhydoc.home.message.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;

/**
 * 医生消息通知。readStatus "0" 未读、"1" 已读；contentUrl 为详情页地址。
 */
public class MessageNotice extends DataModel {
    private int doctorMessageId;
    private String title;
    private long sendTime;
    private String readStatus;
    private String contentUrl;

    public int getDoctorMessageId() {
        return doctorMessageId;
    }

    public void setDoctorMessageId(int doctorMessageId) {
        this.doctorMessageId = doctorMessageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
