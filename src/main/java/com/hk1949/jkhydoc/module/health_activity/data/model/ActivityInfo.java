/*
 * Plain data holder for one activity registration: the activity's id, type, name, time span,
 * summary, detail page link and picture, plus the registration's status, deposit, equipment step
 * and registration number. It carries no logic of its own beyond getters and setters. The three
 * constants give the codes 0, 1 and 2 for no operation, device distributed and device retrieved.
 * Callers such as OnGetActivityRecordByIdListener receive a filled instance.
 */
package com.hk1949.jkhydoc.module.health_activity.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;

/**
 * 活动详情
 */

public class ActivityInfo extends DataModel {
    /**
     * 未操作/获取设备/回收设备
     */
    public static final int NOT_OPERATE = 0;
    /**
     * Code 1: the equipment has been handed out to the participant.
     */
    public static final int DISTRIBUTION_EQUIPMENT = 1;
    /**
     * Code 2: the equipment has been taken back.
     */
    public static final int RETRIEVE_THE_DEVICE = 2;

    /**
     * Identifies the activity itself, as distinct from registerIdNo, which identifies one person's
     * registration for it.
     */
    private int activityIdNo;
    /**
     * 活动类型
     */
    private int activityType;
    /**
     * 活动名称
     */
    private String activityName;
    /**
     * 活动开始时间
     */
    private String activityStartDateTime;
    /**
     * 活动结束时间
     */
    private String activityEndDateTime;
    /**
     * 活动简介
     */
    private String summary;
    /**
     * 活动详情
     */
    private String detailUrl;
    /**
     * 活动图片
     */
    private String activityPic;
    /**
     * 当前状态
     */
    private int currentStatus;
    /**
     * 设备押金
     */
    private int deposit;
    /**
     * 设备操作步骤
     */
    private int equipmentStep;
    /**
     * 活动登记编号
     */
    private int registerIdNo;

    /**
     * Every accessor below is a direct field read or write with no checks. Int fields read 0 and
     * String fields read null until they are set.
     */
    public int getActivityIdNo() {
        return activityIdNo;
    }

    public void setActivityIdNo(int activityIdNo) {
        this.activityIdNo = activityIdNo;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityStartDateTime() {
        return activityStartDateTime;
    }

    public void setActivityStartDateTime(String activityStartDateTime) {
        this.activityStartDateTime = activityStartDateTime;
    }

    public String getActivityEndDateTime() {
        return activityEndDateTime;
    }

    public void setActivityEndDateTime(String activityEndDateTime) {
        this.activityEndDateTime = activityEndDateTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getActivityPic() {
        return activityPic;
    }

    public void setActivityPic(String activityPic) {
        this.activityPic = activityPic;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public int getDeposit() {
        return deposit;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public int getEquipmentStep() {
        return equipmentStep;
    }

    public void setEquipmentStep(int equipmentStep) {
        this.equipmentStep = equipmentStep;
    }

    public int getRegisterIdNo() {
        return registerIdNo;
    }

    public void setRegisterIdNo(int registerIdNo) {
        this.registerIdNo = registerIdNo;
    }
}
