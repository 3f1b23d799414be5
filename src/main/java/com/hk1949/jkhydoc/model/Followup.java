/*
 * Describes one follow-up between a sending and a receiving user, each given as a type code plus
 * an id, with service start, end and date timestamps, a status, a count, and the linked order both
 * as an id string and as a nested Order. Order is itself Serializable, so the nested order can be
 * serialized along with the record.
 */
package com.hk1949.jkhydoc.model;

import java.io.Serializable;

public class Followup implements Serializable {

	private static final long serialVersionUID = -1118917485548201835L;
	private int recordIdNo;
	/**
	 * setType accepts any int; nothing checks it against the three listed codes.
	 */
	private int type; // 类型, 0：普通随访， 1：病历记录， 2：测量记录

	private String orderIdNo;
	/**
	 * Each side is a pair: fromUserType goes with fromUserId, and toUserType goes with toUserId.
	 */
	private int fromUserType;
	private int fromUserId;
	private int toUserType;
	private int toUserId;
	/**
	 * The setters enforce no ordering between start and end.
	 */
	private long serviceStartTime;
	private long serviceEndTime;
	private long serviceDate;
	private int status;
	private int statisticCount;
	/**
	 * Set independently of orderIdNo; nothing here keeps that id equal to
	 * orderInfo.getOrderIdNo().
	 */
	private Order orderInfo;

	public int getRecordIdNo() {
		return recordIdNo;
	}

	public void setRecordIdNo(int recordIdNo) {
		this.recordIdNo = recordIdNo;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFromUserType() {
		return fromUserType;
	}

	public void setFromUserType(int fromUserType) {
		this.fromUserType = fromUserType;
	}

	public int getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}

	public int getToUserType() {
		return toUserType;
	}

	public void setToUserType(int toUserType) {
		this.toUserType = toUserType;
	}

	public int getToUserId() {
		return toUserId;
	}

	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}

	public long getServiceStartTime() {
		return serviceStartTime;
	}

	public void setServiceStartTime(long serviceStartTime) {
		this.serviceStartTime = serviceStartTime;
	}

	public long getServiceEndTime() {
		return serviceEndTime;
	}

	public void setServiceEndTime(long serviceEndTime) {
		this.serviceEndTime = serviceEndTime;
	}

	public long getServiceDate() {
		return serviceDate;
	}

	public void setServiceDate(long serviceDate) {
		this.serviceDate = serviceDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatisticCount() {
		return statisticCount;
	}

	public void setStatisticCount(int statisticCount) {
		this.statisticCount = statisticCount;
	}

	public String getOrderIdNo() {
		return orderIdNo;
	}

	public void setOrderIdNo(String orderIdNo) {
		this.orderIdNo = orderIdNo;
	}

	public Order getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(Order orderInfo) {
		this.orderInfo = orderInfo;
	}

}
