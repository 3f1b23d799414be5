/*
 * Serializable data bean for a doctor service offering: name, type code and label, description,
 * fee as text with its units and unit code, renewal length and an on/off status. It has three
 * integer constants that name service type codes. Every field is reached only through a plain
 * getter and setter, with no validation or derived values. The status flag has two getters that
 * return the same field.
 */
package com.hk1949.jkhydoc.mine.service.data.model;

import java.io.Serializable;

/**
 * Unset int fields read 0, unset strings read null, and the unset status reads false.
 */
public class MyService implements Serializable {
    /**
     * 私人医生
     */
    public static final int PRIVATE_DOCTOR = 4;
    public static final int FAMILY_DOCTOR=5;//家庭医生
    public static final int FOLLOW_DOCTOR = 6;//随访医生

    private String serviceUnitsCode;//计量单位编码
    private boolean serviceStatus;//服务状态

    public String getServiceUnitsCode() {
        return serviceUnitsCode;
    }

    public void setServiceUnitsCode(String serviceUnitsCode) {
        this.serviceUnitsCode = serviceUnitsCode;
    }

    /**
     * This returns the same field as getServiceStatus, so either getter can be used.
     */
    public boolean isServiceStatus() {
        return serviceStatus;
    }

    /**
     * 服务名称
     */
    private String serviceName;
    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * 服务号
     */
    private int serviceIdNo;

    /**
     * 服务类型
     */
    private int serviceType;

    /**
     * 续费周期
     */
    private int serviceLength;

    /**
     * 服务描述
     */
    private String serviceDescribe;

    /**
     * 费用
     */
    private String serviceFee;

    /**
     * 费用单位
     */
    private String serviceUnits;

    /**
     * 服务类型名称
     */
    private String serviceTypeLable;

    public int getServiceIdNo() {
        return serviceIdNo;
    }

    public void setServiceIdNo(int serviceIdNo) {
        this.serviceIdNo = serviceIdNo;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * The renewal period is stored as a bare int. Its unit is not recorded in this class.
     */
    public int getServiceLength() {
        return serviceLength;
    }

    public void setServiceLength(int serviceLength) {
        this.serviceLength = serviceLength;
    }

    public String getServiceDescribe() {
        return serviceDescribe;
    }

    public void setServiceDescribe(String serviceDescribe) {
        this.serviceDescribe = serviceDescribe;
    }

    /**
     * The fee is kept as a string rather than a number. Its unit is held separately in
     * serviceUnits and serviceUnitsCode.
     */
    public String getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getServiceUnits() {
        return serviceUnits;
    }

    public void setServiceUnits(String serviceUnits) {
        this.serviceUnits = serviceUnits;
    }

    public boolean getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(boolean serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    /**
     * The accessor keeps the field's spelling "Lable", so property-based mapping uses that name.
     */
    public String getServiceTypeLable() {
        return serviceTypeLable;
    }

    public void setServiceTypeLable(String serviceTypeLable) {
        this.serviceTypeLable = serviceTypeLable;
    }

}
