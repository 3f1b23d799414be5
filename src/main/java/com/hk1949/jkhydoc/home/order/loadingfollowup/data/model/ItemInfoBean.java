/*
 * Holds one test item's result for a visit as a Serializable bean. It carries ids, a
 * DictPhysicalItem reference, item naming and group codes, a qualitative text result and a
 * nullable quantitative result. It also holds the reference range, several flags stored as
 * strings, and a modify time. Fields are package-private and exposed through plain getters and
 * setters with no checks or conversion.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.data.model;

import java.io.Serializable;

public class ItemInfoBean implements Serializable {
	int visitIdNo;
	int autoIdNo;
	DictPhysicalItem itemDict;
	String itemName;
	String itemCode; // 项目编码
	String itemUnit; // 项目单位
	String qualitativeResult; // 定性结果
	/**
	 * Boxed Double so that a missing quantitative result can be null. Unboxing the getter's value
	 * into a double throws NullPointerException in that case.
	 */
	Double quantityResult; // 定量结果
	String resultPrompt; // 结果提示语
	String referenceScope; // 定量参考值范围
	/**
	 * positiveSign, summarySign and exceptionSign are strings rather than booleans, so any test on
	 * them must match the exact string values.
	 */
	String positiveSign; // 是否阳性
	/**
	 * A boolean despite the name; isResultType and getResultType both return it.
	 */
	boolean resultType; // 项目检验结果类型
	String summarySign;
	String itemGroupCode;
	String clinicalName;
	String clinicalType;
	String itemGroupName;
	String exceptionSign;
	long modifyDateTime;
	String hospitalItemCode;

	public String getHospitalItemCode() {
		return hospitalItemCode;
	}

	public void setHospitalItemCode(String hospitalItemCode) {
		this.hospitalItemCode = hospitalItemCode;
	}

	public long getModifyDateTime() {
		return modifyDateTime;
	}

	public void setModifyDateTime(long modifyDateTime) {
		this.modifyDateTime = modifyDateTime;
	}

	/**
	 * Returns the same field as getResultType.
	 */
	public boolean isResultType() {
		return resultType;
	}

	public String getSummarySign() {
		return summarySign;
	}

	public void setSummarySign(String summarySign) {
		this.summarySign = summarySign;
	}

	public String getItemUnit() {
		return itemUnit;
	}

	public void setItemUnit(String itemUnit) {
		this.itemUnit = itemUnit;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getResultPrompt() {
		return resultPrompt;
	}

	public void setResultPrompt(String resultPrompt) {
		this.resultPrompt = resultPrompt;
	}

	public String getReferenceScope() {
		return referenceScope;
	}

	public void setReferenceScope(String referenceScope) {
		this.referenceScope = referenceScope;
	}

	public String getPositiveSign() {
		return positiveSign;
	}

	public void setPositiveSign(String positiveSign) {
		this.positiveSign = positiveSign;
	}

	public boolean getResultType() {
		return resultType;
	}

	public void setResultType(boolean resultType) {
		this.resultType = resultType;
	}

	public String getItemGroupCode() {
		return itemGroupCode;
	}

	public void setItemGroupCode(String itemGroupCode) {
		this.itemGroupCode = itemGroupCode;
	}

	public String getClinicalName() {
		return clinicalName;
	}

	public void setClinicalName(String clinicalName) {
		this.clinicalName = clinicalName;
	}

	public String getClinicalType() {
		return clinicalType;
	}

	public void setClinicalType(String clinicalType) {
		this.clinicalType = clinicalType;
	}

	public String getItemGroupName() {
		return itemGroupName;
	}

	public void setItemGroupName(String itemGroupName) {
		this.itemGroupName = itemGroupName;
	}

	public String getExceptionSign() {
		return exceptionSign;
	}

	public void setExceptionSign(String exceptionSign) {
		this.exceptionSign = exceptionSign;
	}

	public int getVisitIdNo() {
		return visitIdNo;
	}

	public void setVisitIdNo(int visitIdNo) {
		this.visitIdNo = visitIdNo;
	}

	public int getAutoIdNo() {
		return autoIdNo;
	}

	public void setAutoIdNo(int autoIdNo) {
		this.autoIdNo = autoIdNo;
	}

	public DictPhysicalItem getItemDict() {
		return itemDict;
	}

	public void setItemDict(DictPhysicalItem itemDict) {
		this.itemDict = itemDict;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}


	public String getQualitativeResult() {
		return qualitativeResult;
	}

	public void setQualitativeResult(String qualitativeResult) {
		this.qualitativeResult = qualitativeResult;
	}

	/**
	 * May return null when no quantitative result was set; see quantityResult.
	 */
	public Double getQuantityResult() {
		return quantityResult;
	}

	public void setQuantityResult(Double quantityResult) {
		this.quantityResult = quantityResult;
	}
}
