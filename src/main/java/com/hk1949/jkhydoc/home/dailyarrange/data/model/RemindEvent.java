/*
 * Holds the settings of one schedule reminder as a plain bean on top of DataModel: its reminder
 * id, doctor number, reminder date and group time, the patients it concerns, its descriptive text
 * and content, and two flags naming whom to remind. Fields are reached only through getters and
 * setters that store and return values unchanged, with no checks or conversion.
 */
package com.hk1949.jkhydoc.home.dailyarrange.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;
import com.hk1949.jkhydoc.model.Person;

//提醒的设置
public class RemindEvent extends DataModel {
    private String value;
    /**
     * Starts as an empty array, so getPersonIds returns a non-null array until setPersonIds stores
     * something else, including null.
     */
    private Integer[] personIds = new Integer[0];//想要提醒的病人
    private Person person;//相关提醒的病人
    private String remarks;//备注
    private String huanxinGroupid;
    /**
     * Primitive ids default to 0 until a setter runs.
     */
    private int scheduleRemindId;
    private int doctorIdNo;
    private long remindDate;
    private long groupTime;
    /**
     * Both flags read false on a new instance until set.
     */
    private boolean remindPersonSign;
    private boolean remindDoctorSign;
    private String remindTimeDescribe;
    private String remindContent; //提醒的内容

    public int getScheduleRemindId() {
        return scheduleRemindId;
    }

    public void setScheduleRemindId(int scheduleRemindId) {
        this.scheduleRemindId = scheduleRemindId;
    }

    public int getDoctorIdNo() {
        return doctorIdNo;
    }

    public void setDoctorIdNo(int doctorIdNo) {
        this.doctorIdNo = doctorIdNo;
    }

    public long getRemindDate() {
        return remindDate;
    }

    public void setRemindDate(long remindDate) {
        this.remindDate = remindDate;
    }

    public void setGroupTime(long groupTime) {
        this.groupTime = groupTime;
    }

    public String getRemindTimeDescribe() {
        return remindTimeDescribe;
    }

    public void setRemindTimeDescribe(String remindTimeDescribe) {
        this.remindTimeDescribe = remindTimeDescribe;
    }

    public String getRemindContent() {
        return remindContent;
    }

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }

    public boolean isRemindPersonSign() {
        return remindPersonSign;
    }

    public void setRemindPersonSign(boolean remindPersonSign) {
        this.remindPersonSign = remindPersonSign;
    }

    public boolean isRemindDoctorSign() {
        return remindDoctorSign;
    }

    public void setRemindDoctorSign(boolean remindDoctorSign) {
        this.remindDoctorSign = remindDoctorSign;
    }

    /**
     * Returns the stored array itself, so changes made through it alter this event.
     */
    public Integer[] getPersonIds() {
        return personIds;
    }

    /**
     * Keeps the caller's array reference as is; later changes by the caller show through
     * getPersonIds.
     */
    public void setPersonIds(Integer[] personIds) {
        this.personIds = personIds;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }


    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getHuanxinGroupid() {
        return huanxinGroupid;
    }

    public void setHuanxinGroupid(String huanxinGroupid) {
        this.huanxinGroupid = huanxinGroupid;
    }
}
