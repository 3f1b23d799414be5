/*
 * A serializable person record that can nest further SignPerson objects in familyMemberList, holds
 * that person's orders as PrivateDoctorOrderBean objects, and links to a DoctorServicePrivates.
 * The four boolean flags (isLocal, havePackage, isFromNet, isAddPackage) all start false and
 * change only through their setters. setDateOfBirth is the only method with logic: it replaces a
 * null birth date with the current time.
 */
package com.hk1949.jkhydoc.home.mysign.data.model;

import java.io.Serializable;
import java.util.List;

public class SignPerson implements Serializable {
	/**
	 * A boxed Integer that stays null until it is set, so unboxing it before a set throws
	 * NullPointerException.
	 */
	private Integer personIdNo;

	public Integer getPersonIdNo() {
		return personIdNo;
	}

	public void setPersonIdNo(Integer personIdNo) {
		this.personIdNo = personIdNo;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public Long getDateOfBirth() {
		return dateOfBirth;
	}

	// A missing birth date falls back to the current time.
	public void setDateOfBirth(Long dateOfBirth) {
		// The fallback is taken when the setter is called, so a null passed in becomes the time of
		// that call; getDateOfBirth returns null only if the setter was never called.
		this.dateOfBirth = (dateOfBirth == null ? System.currentTimeMillis()
				: dateOfBirth);
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public List<PrivateDoctorOrderBean> getServicePrivateOrders() {
		return servicePrivateOrders;
	}

	public void setServicePrivateOrders(
			List<PrivateDoctorOrderBean> servicePrivateOrders) {
		this.servicePrivateOrders = servicePrivateOrders;
	}

	public Integer getDoctorServiceIdNo() {
		return doctorServiceIdNo;
	}

	public void setDoctorServiceIdNo(Integer doctorServiceIdNo) {
		this.doctorServiceIdNo = doctorServiceIdNo;
	}

	public int getServiceNum() {
		return serviceNum;
	}

	public void setServiceNum(int serviceNum) {
		this.serviceNum = serviceNum;
	}

	public DoctorServicePrivates getDoctorServicePrivate() {
		return doctorServicePrivate;
	}

	public void setDoctorServicePrivate(
			DoctorServicePrivates doctorServicePrivate) {
		this.doctorServicePrivate = doctorServicePrivate;
	}

	private String personName;
	private Long dateOfBirth;
	private String mobilephone;
	private String idNo;
	private String relation;
	/**
	 * Has no default value, so the getter returns null until a list is set.
	 */
	private List<PrivateDoctorOrderBean> servicePrivateOrders;
	private Integer doctorServiceIdNo;
	private DoctorServicePrivates doctorServicePrivate;
	private int serviceNum;
	/**
	 * Defaults to false; setLocal is the only place that changes it.
	 */
	private boolean isLocal = false;

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public List<SignPerson> getFamilyMemberList() {
		return familyMemberList;
	}

	public void setFamilyMemberList(List<SignPerson> familyMemberList) {
		this.familyMemberList = familyMemberList;
	}

	public boolean isHavePackage() {
		return havePackage;
	}

	public void setHavePackage(boolean havePackage) {
		this.havePackage = havePackage;
	}

	public boolean isFromNet() {
		return isFromNet;
	}

	public void setFromNet(boolean fromNet) {
		isFromNet = fromNet;
	}

	public boolean isAddPackage() {
		return isAddPackage;
	}

	public void setAddPackage(boolean addPackage) {
		isAddPackage = addPackage;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	/**
	 * Each member is itself a SignPerson, so serializing one person also writes every nested
	 * member along with their orders and family lists.
	 */
	private List<SignPerson> familyMemberList;
	private boolean havePackage;
	private boolean isFromNet;
	private boolean isAddPackage;
	private String picPath;

}
