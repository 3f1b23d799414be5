/*
 * Holds one friend request between two doctors: the sender and recipient ids, the request time,
 * the status and ignore strings, the time it was handled, and the basic details of each doctor.
 * Each field has a plain getter and setter, except the handled time, which is boxed so that it can
 * be absent.
 */
package com.hk1949.jkhydoc.module.message.bean;

import com.hk1949.jkhydoc.global.data.model.DataModel;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;

public class DocFriendApplyBean extends DataModel {

    private int requestId;
    private int sendDoctorId;
    private int recDoctorId;
    private long requestDatetime;
    private String status;
    private String ignore;
    /**
     * This can be null when no handled time was received, and the getter hides that case.
     */
    private Long dealDatetime;
    private DoctorBean sendDoctorBasicInfo;
    private DoctorBean recDoctorBasicInfo;

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getSendDoctorId() {
        return sendDoctorId;
    }

    public void setSendDoctorId(int sendDoctorId) {
        this.sendDoctorId = sendDoctorId;
    }

    public int getRecDoctorId() {
        return recDoctorId;
    }

    public void setRecDoctorId(int recDoctorId) {
        this.recDoctorId = recDoctorId;
    }

    public long getRequestDatetime() {
        return requestDatetime;
    }

    public void setRequestDatetime(long requestDatetime) {
        this.requestDatetime = requestDatetime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIgnore() {
        return ignore;
    }

    public void setIgnore(String ignore) {
        this.ignore = ignore;
    }

    public Long getDealDatetime() {
        // A null value reads as 0. The int 0 is promoted to long and then boxed, so callers never
        // receive null.
        return dealDatetime == null ? 0 : dealDatetime;
    }

    public void setDealDatetime(Long dealDatetime) {
        this.dealDatetime = dealDatetime;
    }

    public DoctorBean getSendDoctorBasicInfo() {
        return sendDoctorBasicInfo;
    }

    public void setSendDoctorBasicInfo(DoctorBean sendDoctorBasicInfo) {
        this.sendDoctorBasicInfo = sendDoctorBasicInfo;
    }


    public DoctorBean getRecDoctorBasicInfo() {
        return recDoctorBasicInfo;
    }

    public void setRecDoctorBasicInfo(DoctorBean recDoctorBasicInfo) {
        this.recDoctorBasicInfo = recDoctorBasicInfo;
    }
}
