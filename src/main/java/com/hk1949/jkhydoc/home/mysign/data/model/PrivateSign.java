/*
 * Extends DataModel with a doctor id, a doctor service id, a service id, a service count, a remark
 * and the signed person as a SignPerson; it adds only accessors and no logic.
 */
package com.hk1949.jkhydoc.home.mysign.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;

public class PrivateSign extends DataModel {
	private String doctorIdNo;

	private int serviceNum;

	/**
	 * Holds the full SignPerson, including that person's family members and orders.
	 */
	private SignPerson personInfo;

	public String getDoctorIdNo() {
		return doctorIdNo;
	}

	public void setDoctorIdNo(String doctorIdNo) {
		this.doctorIdNo = doctorIdNo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getDoctorServiceIdNo() {
		return doctorServiceIdNo;
	}

	public void setDoctorServiceIdNo(Integer doctorServiceIdNo) {
		this.doctorServiceIdNo = doctorServiceIdNo;
	}

	/**
	 * A boxed Integer, so it can be null, whereas serviceNum is a primitive and defaults to 0.
	 */
	private Integer doctorServiceIdNo;

	private String remark;

	public int getServiceNum() {
		return serviceNum;
	}

	public void setServiceNum(int serviceNum) {
		this.serviceNum = serviceNum;
	}

	public SignPerson getPersonInfo() {
		return personInfo;
	}

	public void setPersonInfo(SignPerson personInfo) {
		this.personInfo = personInfo;
	}

    public String getServiceIdNo() {
        return serviceIdNo;
    }

    public void setServiceIdNo(String serviceIdNo) {
        this.serviceIdNo = serviceIdNo;
    }

    private String serviceIdNo;
}
