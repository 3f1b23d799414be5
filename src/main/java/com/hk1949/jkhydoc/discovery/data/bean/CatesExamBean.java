/*
 * Carries one exam item as a serializable value: class, name, pinyin, int id and a long
 * modification time. The fields are public, so callers can bypass the getters and setters, which
 * store and return values unchanged.
 */
package com.hk1949.jkhydoc.discovery.data.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and any field
 * change alters it.
 */
public class CatesExamBean implements Serializable {

	/**
	 * 体检项分类
	 */
	public String physicalClass;
	/**
	 * 体检项名
	 */
	public String physicalName;
	/**
	 * 拼音
	 */
	public String pinyin;
	/**
	 * 体检项编号
	 */
	public int physicalIdNo;
	/**
	 * 修改时间
	 */
	public long modifyDateTime;

	public String getPhysicalClass() {
		return physicalClass;
	}

	public void setPhysicalClass(String physicalClass) {
		this.physicalClass = physicalClass;
	}

	public String getPhysicalName() {
		return physicalName;
	}

	public void setPhysicalName(String physicalName) {
		this.physicalName = physicalName;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public int getPhysicalIdNo() {
		return physicalIdNo;
	}

	public void setPhysicalIdNo(int physicalIdNo) {
		this.physicalIdNo = physicalIdNo;
	}

	public long getModifyDateTime() {
		return modifyDateTime;
	}

	public void setModifyDateTime(long modifyDateTime) {
		this.modifyDateTime = modifyDateTime;
	}
}
