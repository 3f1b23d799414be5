/*
 * Serializable description of one service tied to a doctor: a type and its label text, units, fee,
 * length, cycle, name, description, a status flag, and the service and doctor ids. Every field is
 * private and reached through a getter/setter pair that stores and returns it unchanged, so
 * numbers start at 0, Strings at null and the status at false until set.
 */
package com.hk1949.jkhydoc.home.mysign.data.model;

import java.io.Serializable;

public class DoctorService implements Serializable {

    /**
     * Fixed serialization version; serialized DoctorService objects only deserialize into a class
     * declaring this same value.
     */
    private static final long serialVersionUID = 1610175605470412182L;

    /**
     * A String here, with the separate serviceTypeLable beside it; nothing keeps the two
     * consistent.
     */
    private String serviceType;
    private String serviceTypeLable;
    private String serviceUnits;
    /**
     * Plain double with no rounding or range check, so negative or fractional fees are stored
     * exactly as given.
     */
    private double serviceFee;
    private int serviceLength;
    private int serviceCycle;	//服务周期
    private String serviceName;
    private String serviceDescribe;
    /**
     * Boolean read through isServiceStatus rather than a get-prefixed getter.
     */
    private boolean serviceStatus;
    private int serviceIdNo;
    private int doctorIdNo;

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

    public String getServiceUnits() {
        return serviceUnits;
    }

    public void setServiceUnits(String serviceUnits) {
        this.serviceUnits = serviceUnits;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public int getServiceLength() {
        return serviceLength;
    }

    public void setServiceLength(int serviceLength) {
        this.serviceLength = serviceLength;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceDescribe() {
        return serviceDescribe;
    }

    public void setServiceDescribe(String serviceDescribe) {
        this.serviceDescribe = serviceDescribe;
    }

    public boolean isServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(boolean serviceStatus) {
        this.serviceStatus = serviceStatus;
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

    public int getServiceCycle() {
        return serviceCycle;
    }

    public void setServiceCycle(int serviceCycle) {
        this.serviceCycle = serviceCycle;
    }
}
