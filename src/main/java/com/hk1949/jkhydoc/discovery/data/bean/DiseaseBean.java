/*
 * Serializable disease record with private fields and a getter and setter for each data field: id,
 * name, pinyin code, overview text and an ordering index.
 */
package com.hk1949.jkhydoc.discovery.data.bean;

import java.io.Serializable;

public class DiseaseBean implements Serializable {
	
	/**
	 * Fixed at 1L, so serialized copies keep loading after field changes until this number is
	 * changed.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * id
	 */
	private int diseaseIdNo;
	/**
	 * 疾病名字
	 */
	private String diseaseName;

	/**
	 * 疾病 拼音助记码
	 */
	private String phoInputCode;

	/**
	 * 疾病概述
	 */
	private String overview;

	/**
	 * 序号
	 */
	private int diseaseIndex;

	/**
	 * Both ints default to 0, so an unset id and a real id of 0 look the same.
	 */
	public int getDiseaseIdNo() {
		return diseaseIdNo;
	}

	public void setDiseaseIdNo(int diseaseIdNo) {
		this.diseaseIdNo = diseaseIdNo;
	}

	public int getDiseaseIndex() {
		return diseaseIndex;
	}

	public void setDiseaseIndex(int diseaseIndex) {
		this.diseaseIndex = diseaseIndex;
	}

	public String getDiseaseName() {
		return diseaseName;
	}

	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}

	public String getPhoInputCode() {
		return phoInputCode;
	}

	public void setPhoInputCode(String phoInputCode) {
		this.phoInputCode = phoInputCode;
	}

	public String getOverview() {
		return overview;
	}

	public void setOverview(String overview) {
		this.overview = overview;
	}
}
