/*
 * Holds one cloud transfer record on DataModel with a String record id, and a dispatching side and
 * a receiving side that each have a name, an int id and an int type. It also holds a dispatch
 * type, a long time, a double amount and free text content. Getters and setters pass values
 * straight through with no checks.
 */
package com.hk1949.jkhydoc.mine.money.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;

public class CloudRecord extends DataModel {
    private String recordIdNo;
    private String dispatchPersonName;
    private String personName;
    /**
     * dispatchType is a plain int with no range enforced here, and it stays 0 when unset.
     */
    private int dispatchType;
    /**
     * The time is kept as a raw long, and no unit or format conversion happens in this class.
     */
    private long dispatchCloudTime;
    private int personIdNo;
    private int personType;
    /**
     * The amount is a double, so a fractional number such as 0.5 is kept as given.
     */
    private double dispatchCloudNumber;
    private int dispatchPersonIdNo;
    private int dispatchPersonType;
    private String content;

    /**
     * This public constant has the value 1. This class does not tie personType or
     * dispatchPersonType to it, so any comparison against it happens at the caller.
     */
    public static final int OBJ_DOCTOR = 1;

    public String getRecordIdNo() {
        return recordIdNo;
    }

    public void setRecordIdNo(String recordIdNo) {
        this.recordIdNo = recordIdNo;
    }

    public String getDispatchPersonName() {
        return dispatchPersonName;
    }

    public void setDispatchPersonName(String dispatchPersonName) {
        this.dispatchPersonName = dispatchPersonName;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public int getDispatchType() {
        return dispatchType;
    }

    public void setDispatchType(int dispatchType) {
        this.dispatchType = dispatchType;
    }

    public long getDispatchCloudTime() {
        return dispatchCloudTime;
    }

    public void setDispatchCloudTime(long dispatchCloudTime) {
        this.dispatchCloudTime = dispatchCloudTime;
    }

    public int getPersonIdNo() {
        return personIdNo;
    }

    public void setPersonIdNo(int personIdNo) {
        this.personIdNo = personIdNo;
    }

    public int getPersonType() {
        return personType;
    }

    public void setPersonType(int personType) {
        this.personType = personType;
    }

    public double getDispatchCloudNumber() {
        return dispatchCloudNumber;
    }

    public void setDispatchCloudNumber(double dispatchCloudNumber) {
        this.dispatchCloudNumber = dispatchCloudNumber;
    }

    public int getDispatchPersonIdNo() {
        return dispatchPersonIdNo;
    }

    public void setDispatchPersonIdNo(int dispatchPersonIdNo) {
        this.dispatchPersonIdNo = dispatchPersonIdNo;
    }

    public int getDispatchPersonType() {
        return dispatchPersonType;
    }

    public void setDispatchPersonType(int dispatchPersonType) {
        this.dispatchPersonType = dispatchPersonType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
