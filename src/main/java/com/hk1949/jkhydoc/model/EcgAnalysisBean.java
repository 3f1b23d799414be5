/*
 * Holds one ECG analysis result: whole-number heart rate, PR, QRS and QT values, a fractional ST
 * height, an info code, three string-encoded data series, and measurement and modification
 * timestamps. No serialVersionUID is declared, so the runtime derives one from the class shape and
 * any member change alters it.
 */
package com.hk1949.jkhydoc.model;

import java.io.Serializable;

/**
 * 分析算法
 */
public class EcgAnalysisBean implements Serializable {
	/**
	 * With serialNo, this is the only identifying value; no equals or hashCode is defined, so
	 * instances compare by reference.
	 */
	private String partId;

	private int serialNo;

	private int heartRate;

	private int prInterval;

	private int qrsWidth;

	private int qtInterval;

	/**
	 * The only double among the measurements; the rest are ints.
	 */
	private double stHeight;

	private int info;

	/**
	 * Stored as an opaque String; this class neither parses nor checks its format, and the same
	 * goes for stData and heartData.
	 */
	private String rrData;

	private String stData;

	private String heartData;

	/**
	 * Set independently of modifyDatetime; nothing here keeps the two in order.
	 */
	private long measureDatetime;

	private long modifyDatetime;

	public long getModifyDatetime() {
		return modifyDatetime;
	}

	public void setModifyDatetime(long modifyDatetime) {
		this.modifyDatetime = modifyDatetime;
	}

	public String getPartId() {
		return partId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public int getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}

	public int getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}

	public int getPrInterval() {
		return prInterval;
	}

	public void setPrInterval(int prInterval) {
		this.prInterval = prInterval;
	}

	public int getQrsWidth() {
		return qrsWidth;
	}

	public void setQrsWidth(int qrsWidth) {
		this.qrsWidth = qrsWidth;
	}

	public int getQtInterval() {
		return qtInterval;
	}

	public void setQtInterval(int qtInterval) {
		this.qtInterval = qtInterval;
	}

	public double getStHeight() {
		return stHeight;
	}

	public void setStHeight(double stHeight) {
		this.stHeight = stHeight;
	}

	public int getInfo() {
		return info;
	}

	public void setInfo(int info) {
		this.info = info;
	}

	public String getRrData() {
		return rrData;
	}

	public void setRrData(String rrData) {
		this.rrData = rrData;
	}

	public String getStData() {
		return stData;
	}

	public void setStData(String stData) {
		this.stData = stData;
	}

	public String getHeartData() {
		return heartData;
	}

	public void setHeartData(String heartData) {
		this.heartData = heartData;
	}

	public long getMeasureDatetime() {
		return measureDatetime;
	}

	public void setMeasureDatetime(long measureDatetime) {
		this.measureDatetime = measureDatetime;
	}

}
