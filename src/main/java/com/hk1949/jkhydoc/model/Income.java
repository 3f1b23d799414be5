/*
 * Holds one earnings entry: the order id and time, the charge, the service bought with its start
 * and end dates, and the paying person. Its fields are a subset of Order's, but the two types are
 * unrelated, so converting between them means copying field by field.
 */
package com.hk1949.jkhydoc.model;

import java.io.Serializable;

public class Income implements Serializable {
	/**
	 * Shares its value with Order's serialVersionUID; that causes no clash, since deserialization
	 * also matches the class name.
	 */
	private static final long serialVersionUID = -3261897725319608087L;
	private String orderIdNo;
	private long orderDateTime;
	/**
	 * Stored apart from the doctorService fee; nothing here derives one from the other.
	 */
	private double charge;
	private DoctorService doctorService;
	private long serviceStartDate;
	private long serviceEndDate;
	private Person personInfo;

	public Person getPersonInfo() {
		return personInfo;
	}

	public void setPersonInfo(Person personInfo) {
		this.personInfo = personInfo;
	}

	public String getOrderIdNo() {
		return orderIdNo;
	}

	public void setOrderIdNo(String orderIdNo) {
		this.orderIdNo = orderIdNo;
	}

	public long getOrderDateTime() {
		return orderDateTime;
	}

	public void setOrderDateTime(long orderDateTime) {
		this.orderDateTime = orderDateTime;
	}

	public double getCharge() {
		return charge;
	}

	public void setCharge(double charge) {
		this.charge = charge;
	}

	public DoctorService getDoctorService() {
		return doctorService;
	}

	public void setDoctorService(DoctorService doctorService) {
		this.doctorService = doctorService;
	}

	public long getServiceStartDate() {
		return serviceStartDate;
	}

	public void setServiceStartDate(long serviceStartDate) {
		this.serviceStartDate = serviceStartDate;
	}

	public long getServiceEndDate() {
		return serviceEndDate;
	}

	public void setServiceEndDate(long serviceEndDate) {
		this.serviceEndDate = serviceEndDate;
	}

}
