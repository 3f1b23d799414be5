/*
 * Plain DataModel record for a service plan created for a target, holding plan identity, creator,
 * reminder and visibility flags, a first date, an advance value and the list of PlanContent
 * entries. The flags are stored as strings, and three boolean helpers turn them into true or false
 * by exact string comparison. It is the payload of the save, update, fetch-by-id and doctor-list
 * listeners.
 */
package com.hk1949.jkhydoc.home.serviceplan.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;

import java.util.List;

public class ServicePlanCreate extends DataModel {
    private int servicePlanCreateId;
    private int servicePlanId; // 服务计划Id
    private String createName; // 服务计划名
    private int creatorId;
    /**
     * The flag fields are Strings and not booleans, so read them through isRemindDoctor,
     * isRemindPatinet and isVisibleToPatient rather than comparing them by hand.
     */
    private String remindMe; // 是否提醒我："1" 表示提醒
    private String remindPatient; // 是否提醒患者
    private String patientVisible; // 患者是否可见
    /**
     * firstDate is a long and defaults to 0 until set.
     */
    private long firstDate;
    private int targetId; // 目标Id
    private int advanceTime; // 提前几天

    /**
     * setServicePlanContent stores the given list reference itself, so later changes to that list
     * show through getServicePlanContent.
     */
    private List<PlanContent> servicePlanContent;

    public int getServicePlanId() {
        return servicePlanId;
    }

    public void setServicePlanId(int servicePlanId) {
        this.servicePlanId = servicePlanId;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public String getRemindMe() {
        return remindMe;
    }

    public void setRemindMe(String remindMe) {
        this.remindMe = remindMe;
    }

    public String getRemindPatient() {
        return remindPatient;
    }

    public void setRemindPatient(String remindPatient) {
        this.remindPatient = remindPatient;
    }

    public String getPatientVisible() {
        return patientVisible;
    }

    public void setPatientVisible(String patientVisible) {
        this.patientVisible = patientVisible;
    }

    public long getFirstDate() {
        return firstDate;
    }

    public void setFirstDate(long firstDate) {
        this.firstDate = firstDate;
    }

    public int getAdvanceTime() {
        return advanceTime;
    }

    public void setAdvanceTime(int advanceTime) {
        this.advanceTime = advanceTime;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public List<PlanContent> getServicePlanContent() {
        return servicePlanContent;
    }

    public void setServicePlanContent(List<PlanContent> servicePlanContent) {
        this.servicePlanContent = servicePlanContent;
    }

    public int getServicePlanCreateId() {
        return servicePlanCreateId;
    }

    public void setServicePlanCreateId(int servicePlanCreateId) {
        this.servicePlanCreateId = servicePlanCreateId;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    /**
     * Calls equals on the constant rather than on the field, so a null remindMe gives false
     * instead of throwing; for example "1" gives true, while "0" or null gives false.
     */
    public boolean isRemindDoctor() {
        return REMIND_ME.equals(getRemindMe());
    }

    /**
     * This works the same way as isRemindDoctor but checks remindPatient against REMIND_PATIENT,
     * which is also "1".
     */
    public boolean isRemindPatinet() {
        return REMIND_PATIENT.equals(getRemindPatient());
    }

    /**
     * Returns true only when patientVisible is exactly "1", and a null value gives false.
     */
    public boolean isVisibleToPatient() {
        return "1".equals(getPatientVisible());
    }

    public final static String REMIND_ME = "1";
    public final static String REMIND_PATIENT = "1";
    public final static String IS_VISIBLE_TO_PATIENT = "0";
    public final static int ADVANCE_TIME = 1;
}
