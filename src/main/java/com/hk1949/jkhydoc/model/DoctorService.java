/*
 * Describes one service a doctor offers: a type code with its display label, units, fee, length
 * and cycle, name, description, an on/off flag, and the service and doctor ids. Being
 * Serializable, it can be written as part of the Order and Income objects that hold it as a field.
 */
package com.hk1949.jkhydoc.model;

import java.io.Serializable;

public class DoctorService implements Serializable {
	/**
	 * Fixed so that compatible field changes keep earlier serialized forms readable; changing it
	 * makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1610175605470412182L;
	private String serviceType;
	private String serviceTypeLable;
	private String serviceUnits;
	/**
	 * A double, so amounts carry binary floating-point rounding; Order and Income keep their own
	 * charge beside this fee.
	 */
	private double serviceFee;
	private int serviceLength;
	private String serviceName;
	private String serviceDescribe;
	private boolean serviceStatus;
	private int serviceIdNo;
	private int doctorIdNo;
	private int serviceCycle;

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

	/**
	 * JavaBean introspection maps isServiceStatus and setServiceStatus to a boolean property named
	 * serviceStatus.
	 */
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
