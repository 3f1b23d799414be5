/*
 * Holds one service order: the ordering person and, separately, the person served, the order id
 * and time, the charge, the DoctorService ordered with its start and end dates, and the
 * huanxinGroupid string. Its nested Person and DoctorService objects are Serializable too, so they
 * can be written along with it, and Followup embeds it the same way.
 */
package com.hk1949.jkhydoc.model;

import java.io.Serializable;

public class Order implements Serializable {
	private static final long serialVersionUID = -3261897725319608087L;
	private Person personInfo;// 患者信息
	private String orderIdNo;
	private long orderDateTime;
	/**
	 * Kept apart from the doctorService fee; nothing recomputes one from the other.
	 */
	private double charge;
	private DoctorService doctorService;// 服务信息
	private long serviceStartDate;
	private long serviceEndDate;
	/**
	 * May be the same Person as personInfo or a different one; the two are set independently.
	 */
	private Person serviceToPersonInfo;// 就诊人信息
	private String huanxinGroupid;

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

	public Person getServiceToPersonInfo() {
		return serviceToPersonInfo;
	}

	public void setServiceToPersonInfo(Person serviceToPersonInfo) {
		this.serviceToPersonInfo = serviceToPersonInfo;
	}

	public String getHuanxinGroupid() {
		return huanxinGroupid;
	}

	public void setHuanxinGroupid(String huanxinGroupid) {
		this.huanxinGroupid = huanxinGroupid;
	}

}
