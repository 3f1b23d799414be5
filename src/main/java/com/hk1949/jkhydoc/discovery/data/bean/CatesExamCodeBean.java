/*
 * Serializable record of one spot-checked exam item: its id, class, code, name and pinyin, plus
 * the template id, a status and two long timestamps. Every field is public, and each accessor pair
 * reads or writes one field directly with no checks.
 */
package com.hk1949.jkhydoc.discovery.data.bean;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, adding or removing fields changes the computed one and
 * stops older serialized copies from loading.
 */
public class CatesExamCodeBean implements Serializable {

	/**
	 * 当前被抽查记录ID
	 */
	public int physicalItemIdNo;
	/**
	 * 当前被抽查记录类别
	 */
	public String physicalItemClass;
	/**
	 * 当前被抽查记录名（编码）
	 */
	public String physicalItemCode;
	/**
	 * 当前被抽查记录名（名称）
	 */
	public String physicalItemName;

	/**
	 * Has no note on its meaning; as an int it reads 0 until set.
	 */
	public int currentStatus;
	/**
	 * 当前被抽查的模板id
	 */
	public int templateIdNo;
	/**
	 * 抽查时间
	 */
	public long auditTime;

	/**
	 * Kept apart from auditTime; both are raw longs, and the bean does no unit or range check on
	 * either.
	 */
	public long modifyDate;
	/**
	 * 拼音助记码
	 */
	public String pinyin;

	public String getPhysicalItemClass() {
		return physicalItemClass;
	}

	public void setPhysicalItemClass(String physicalItemClass) {
		this.physicalItemClass = physicalItemClass;
	}

	public String getPhysicalItemCode() {
		return physicalItemCode;
	}

	public void setPhysicalItemCode(String physicalItemCode) {
		this.physicalItemCode = physicalItemCode;
	}

	public String getPhysicalItemName() {
		return physicalItemName;
	}

	public void setPhysicalItemName(String physicalItemName) {
		this.physicalItemName = physicalItemName;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public int getPhysicalItemIdNo() {
		return physicalItemIdNo;
	}

	public void setPhysicalItemIdNo(int physicalItemIdNo) {
		this.physicalItemIdNo = physicalItemIdNo;
	}

	public int getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(int currentStatus) {
		this.currentStatus = currentStatus;
	}

	public int getTemplateIdNo() {
		return templateIdNo;
	}

	public void setTemplateIdNo(int templateIdNo) {
		this.templateIdNo = templateIdNo;
	}

	public long getAuditTime() {
		return auditTime;
	}

	public void setAuditTime(long auditTime) {
		this.auditTime = auditTime;
	}

	public long getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(long modifyDate) {
		this.modifyDate = modifyDate;
	}
}
