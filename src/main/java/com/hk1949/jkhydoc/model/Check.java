/*
 * Mutable sign-in record for a doctor: total and daily points, a signed flag, streak length and a
 * raw long timestamp, accessed only through getters and setters.
 */
package com.hk1949.jkhydoc.model;

public class Check {

	private int signIdNo;// 唯一标识，主键
	private int integral;// 总积分
	private int dayIntegral;// 今天获得的积分
	private int status;// 签到标记（0，未签到；1，已签到）
	private int doctorIdNo;// 医生标识
	private int continuousDays;// 连续签到天数
	/**
	 * No getter or setter converts this value; its unit is whatever the caller stores.
	 */
	private long signDateTime;

	public int getDayIntegral() {
		return dayIntegral;
	}

	public void setDayIntegral(int dayIntegral) {
		this.dayIntegral = dayIntegral;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Accepts any int; nothing here limits status to the two values listed on the field.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public int getSignIdNo() {
		return signIdNo;
	}

	public void setSignIdNo(int signIdNo) {
		this.signIdNo = signIdNo;
	}

	public int getDoctorIdNo() {
		return doctorIdNo;
	}

	public void setDoctorIdNo(int doctorIdNo) {
		this.doctorIdNo = doctorIdNo;
	}

	public int getContinuousDays() {
		return continuousDays;
	}

	public void setContinuousDays(int continuousDays) {
		this.continuousDays = continuousDays;
	}

	public long getSignDateTime() {
		return signDateTime;
	}

	public void setSignDateTime(long signDateTime) {
		this.signDateTime = signDateTime;
	}

}
