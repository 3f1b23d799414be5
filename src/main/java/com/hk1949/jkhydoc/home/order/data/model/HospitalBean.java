/*
 * Serializable hospital record with public fields and plain getters and setters. The address,
 * picture path, name, type and level getters return StringUtil.getNotNull of the field, while the
 * other getters and direct field reads can yield null.
 */
package com.hk1949.jkhydoc.home.order.data.model;

import com.hk1949.jkhydoc.utils.StringUtil;

import java.io.Serializable;

public class HospitalBean implements Serializable{

	/**
	 * Fixed at 1, so Java serialization uses this stream version rather than one computed from the
	 * class's fields.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 主键
	 */
	public int hospitalIdNo;
	/**
	 * 医院编码
	 */
	public String hospitalCode;
	/**
	 * 医院名称
	 */
	public String hospitalName;
	/**
	 * 医院类型
	 */
	public String hospitalType;
	/**
	 * 医院等级
	 */
	public String hospitalLevel;
	/**
	 * 省级
	 */
	public String province;
	/**
	 * 市级
	 */
	public String city;
	/**
	 * 区县级
	 */
	public String county;
	/**
	 * 医院地址
	 */
	public String address;
	/**
	 * 邮编
	 */
	public String zipCode;

	/**
	 * 图片路径，（单个图片）
	 */
	public String picPath;

	public String doctorNumber;

	//是否可用
	public int currentStatus;

	public String modifyPerson;

	/**
	 * 邮费
	 */
	public String postage;

	public String getDoctorNumber() {
		return doctorNumber;
	}

	public void setDoctorNumber(String doctorNumber) {
		this.doctorNumber = doctorNumber;
	}

	/**
	 * Reads through getNotNull, so callers using this getter instead of the public field avoid a
	 * null address.
	 */
	public String getAddress() {
		return StringUtil.getNotNull(address);
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public String getPicPath() {
		return StringUtil.getNotNull(picPath);
	}
	/**
	 * An int, so an id that was never set reads as 0 rather than null.
	 */
	public int getHospitalIdNo() {
		return hospitalIdNo;
	}
	public void setHospitalIdNo(int hospitalIdNo) {
		this.hospitalIdNo = hospitalIdNo;
	}
	public String getHospitalCode() {
		return hospitalCode;
	}
	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}
	public String getHospitalName() {
		return StringUtil.getNotNull(hospitalName);
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	public String getHospitalType() {
		return StringUtil.getNotNull(hospitalType);
	}
	public void setHospitalType(String hospitalType) {
		this.hospitalType = hospitalType;
	}
	public String getHospitalLevel() {
		return StringUtil.getNotNull(hospitalLevel);
	}
	public void setHospitalLevel(String hospitalLevel) {
		this.hospitalLevel = hospitalLevel;
	}
	/**
	 * Unlike the name and address getters, province, city and county are returned as stored and
	 * may be null.
	 */
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCounty() {
		return county;
	}
	public void setCounty(String county) {
		this.county = county;
	}
	/**
	 * Static accessor to the serialization id; it always returns 1.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * An int, so a status that was never set reads as 0.
	 */
	public int getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(int currentStatus) {
		this.currentStatus = currentStatus;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getModifyPerson() {
		return modifyPerson;
	}

	public void setModifyPerson(String modifyPerson) {
		this.modifyPerson = modifyPerson;
	}

	/**
	 * Postage is kept as a String and returned as stored, possibly null.
	 */
	public String getPostage() {
		return postage;
	}

	public void setPostage(String postage) {
		this.postage = postage;
	}
}
