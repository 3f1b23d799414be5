/*
 * Holds one user's profile as a serializable bean of package-private fields with getters and
 * setters. The name, sex, ID number and mobile getters pass their field through
 * StringUtil.getNotNull. The picture path, address and balance getters return the field exactly as
 * stored.
 */
package com.hk1949.jkhydoc.user;

import com.hk1949.jkhydoc.utils.StringUtil;

import java.io.Serializable;

/**
 * 当前用户的信息，通常只有一个用户
 */
public class CurrentUser implements Serializable {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	// 个人信息
	String personName;// 姓名
	/**
	 * Sex starts as "男" and height as 175, so a new instance reports these until set.
	 */
	String sex = "男"; // 性别
	String idNo;// 身份证号
	String mobilephone;// 手机号码
	String picPath; // 个人头像路径
	int height = 175; // 身高(cm)
	/**
	 * Stays 0 until a setter is called; the unit is not fixed by this class.
	 */
	long dateOfBirth; // 出生日期
	// 医生端的字段
	String accountBalance; // 钱包余额
	int familyIdNo; // 家庭code
	int personIdNo; // 个人code
	int memberIdNo; // 家庭成员code
	String address;// 通讯地址

	public String getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}

	public String getPersonName() {
		// The name goes through getNotNull, whereas getPicPath and getAddress below return the raw
		// field.
		return StringUtil.getNotNull(personName);
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getSex() {
		return StringUtil.getNotNull(sex);
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIdNo() {
		return StringUtil.getNotNull(idNo);
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getMobilephone() {
		return StringUtil.getNotNull(mobilephone);
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public long getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(long dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public int getFamilyIdNo() {
		return familyIdNo;
	}

	public void setFamilyIdNo(int familyIdNo) {
		this.familyIdNo = familyIdNo;
	}

	public int getPersonIdNo() {
		return personIdNo;
	}

	public void setPersonIdNo(int personIdNo) {
		this.personIdNo = personIdNo;
	}

	public int getMemberIdNo() {
		return memberIdNo;
	}

	public void setMemberIdNo(int memberIdNo) {
		this.memberIdNo = memberIdNo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
