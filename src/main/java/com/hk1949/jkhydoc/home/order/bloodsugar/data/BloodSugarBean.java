/*
 * Holds one blood sugar measurement as a serializable bean with public fields and plain accessors,
 * which BSDBManager fills from and writes to database rows. Two derived getters turn the stored
 * values into display forms: getDayRangeByTime maps the measurement time to a part of the day, and
 * getConditionDes maps the condition code to a label.
 */
package com.hk1949.jkhydoc.home.order.bloodsugar.data;

import java.io.Serializable;
import java.util.Calendar;

public class BloodSugarBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public int bsIdNo;// 血糖测量ID号
	public double bloodGlucose;// 血糖值
	public String insulineUsed;//胰岛素用量
	public String sportAmount;//运动量
	public int personIdNo;// 用户ID号
	public float calories;// 热量
	public String foodEat;//食物
	public String medicineUsed;//用药情况
	public String exceptionSign;//异常标志
	public int measureCondition;//测量状态(空腹、餐前、餐后、睡前)
	public String symptom;//症状
	/**
	 * Epoch milliseconds, since getDayRangeByTime passes it straight to Calendar.setTimeInMillis.
	 */
	public long measureDatetime;//测量日期

	public BloodSugarBean() {
	}

	public int getBsIdNo() {
		return bsIdNo;
	}

	public void setBsIdNo(int bsIdNo) {
		this.bsIdNo = bsIdNo;
	}

	public double getBloodGlucose() {
		return bloodGlucose;
	}

	public void setBloodGlucose(double bloodGlucose) {
		this.bloodGlucose = bloodGlucose;
	}

	public String getInsulineUsed() {
		return insulineUsed;
	}

	public void setInsulineUsed(String insulineUsed) {
		this.insulineUsed = insulineUsed;
	}

	public String getSportAmount() {
		return sportAmount;
	}

	public void setSportAmount(String sportAmount) {
		this.sportAmount = sportAmount;
	}

	public int getPersonIdNo() {
		return personIdNo;
	}

	public void setPersonIdNo(int personIdNo) {
		this.personIdNo = personIdNo;
	}

	public float getCalories() {
		return calories;
	}

	public void setCalories(float calories) {
		this.calories = calories;
	}

	public String getFoodEat() {
		return foodEat;
	}

	public void setFoodEat(String foodEat) {
		this.foodEat = foodEat;
	}

	public String getExceptionSign() {
		return exceptionSign;
	}

	public void setExceptionSign(String exceptionSign) {
		this.exceptionSign = exceptionSign;
	}
	
	/**
	 * Reads the hour in the device's default time zone and buckets it: 18 to 23 gives 3, 13 to 17
	 * gives 2, and 0 to 12 gives 1. Hour 12 is not above 12, so a 12:30 measurement is 1, while
	 * 15:00 is 2.
	 */
	public int getDayRangeByTime() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(measureDatetime);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		if (hour >= 18) {
			return 3;
		} else if (hour > 12 && hour < 18) {
			return 2;
		}
		return 1;	
	}

	public int getMeasureCondition() {
		return measureCondition;
	}
	
	/**
	 * Codes 0 to 3 map to the four labels listed on the field; any other code, such as -1 or 4,
	 * falls through the switch and returns the empty string rather than null.
	 */
	public String getConditionDes() {
		String bpConditionDes = "";
		switch (measureCondition) {
		case 0:
			bpConditionDes = "空腹";
			break;
		case 1:
			bpConditionDes = "餐前";
			break;
		case 2:
			bpConditionDes = "餐后";
			break;
		case 3:
			bpConditionDes = "睡前";
			break;
		}
		return bpConditionDes;
	}

	public void setMeasureCondition(int measureCondition) {
		this.measureCondition = measureCondition;
	}

	public String getMedicineUsed() {
		return medicineUsed;
	}

	public void setMedicineUsed(String medicineUsed) {
		this.medicineUsed = medicineUsed;
	}

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public long getMeasureDatetime() {
		return measureDatetime;
	}

	public void setMeasureDatetime(long measureDatetime) {
		this.measureDatetime = measureDatetime;
	}
	
	

}
