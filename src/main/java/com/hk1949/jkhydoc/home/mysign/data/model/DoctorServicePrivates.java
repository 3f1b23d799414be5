/*
 * Serializable record for one service entry with private fields and plain getter/setter pairs:
 * type and label, units with a separate units code, fee, length, cycle, name, description, status
 * and visibility flags, counters (limitNum, registerNum, serviceNum), a serial number, and the
 * doctor and service ids. Two extra flags, isNewRecord and isSelected, live alongside the data. No
 * accessor validates or converts anything. No serialVersionUID is declared, so Java serialization
 * computes the version from the class shape and a structural change alters it.
 */
package com.hk1949.jkhydoc.home.mysign.data.model;

import java.io.Serializable;

public class DoctorServicePrivates implements Serializable {

    private String serviceType;
    private String serviceTypeLable;
    private String serviceUnits;
    /**
     * Kept apart from serviceUnits; setting one does not update the other.
     */
    private String serviceUnitsCode;
    private double serviceFee;
    private int serviceLength;
    private int serviceCycle;
    private String serviceName;
    private String serviceDescribe;
    private boolean serviceStatus;
    /**
     * Accessors keep this exact spelling (isDoctorVisiable/setDoctorVisiable), so a rename must
     * change the field and both methods together.
     */
    private boolean doctorVisiable;
    /**
     * The field carries the is prefix while its accessors isNewRecord/setNewRecord follow the
     * boolean bean pattern, so by accessor the property is named newRecord; keep both names in
     * mind when renaming.
     */
    private boolean isNewRecord;
    /**
     * limitNum and registerNum are independent ints; their setters accept any value, and nothing
     * here checks that registerNum stays within limitNum.
     */
    private int limitNum;
    private int registerNum;
    private int serialNo;

    /**
     * Same naming split as isNewRecord, with the property selected through isSelected/setSelected.
     * It starts false and, not being transient, is written by Java serialization like the data
     * fields.
     */
    private boolean isSelected;

    public boolean isNewRecord() {
        return isNewRecord;
    }

    public void setNewRecord(boolean newRecord) {
        isNewRecord = newRecord;
    }

    /**
     * Declared after the accessors above; the order of field declarations has no effect on
     * behaviour.
     */
    private int doctorIdNo;
    private int serviceIdNo;
    private int serviceNum;

    public boolean isServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(boolean serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public boolean isDoctorVisiable() {
        return doctorVisiable;
    }

    public void setDoctorVisiable(boolean doctorVisiable) {
        this.doctorVisiable = doctorVisiable;
    }

    public String getServiceDescribe() {
        return serviceDescribe;
    }

    public void setServiceDescribe(String serviceDescribe) {
        this.serviceDescribe = serviceDescribe;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getServiceUnits() {
        return serviceUnits;
    }

    public void setServiceUnits(String serviceUnits) {
        this.serviceUnits = serviceUnits;
    }

    public String getServiceUnitsCode() {
        return serviceUnitsCode;
    }

    public void setServiceUnitsCode(String serviceUnitsCode) {
        this.serviceUnitsCode = serviceUnitsCode;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceTypeLable() {
        return serviceTypeLable;
    }

    public void setServiceTypeLable(String serviceTypeLable) {
        this.serviceTypeLable = serviceTypeLable;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getServiceIdNo() {
        return serviceIdNo;
    }

    public void setServiceIdNo(int serviceIdNo) {
        this.serviceIdNo = serviceIdNo;
    }

    public int getDoctorIdNo() {
        return doctorIdNo;
    }

    public void setDoctorIdNo(int doctorIdNo) {
        this.doctorIdNo = doctorIdNo;
    }

    public int getServiceLength() {
        return serviceLength;
    }

    public void setServiceLength(int serviceLength) {
        this.serviceLength = serviceLength;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public int getRegisterNum() {
        return registerNum;
    }

    public void setRegisterNum(int registerNum) {
        this.registerNum = registerNum;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public int getServiceCycle() {
        return serviceCycle;
    }

    public void setServiceCycle(int serviceCycle) {
        this.serviceCycle = serviceCycle;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getServiceNum() {
        return serviceNum;
    }

    public void setServiceNum(int serviceNum) {
        this.serviceNum = serviceNum;
    }
}
