/*
 * Holds one blood-glucose reading with its measurement context and its food, exercise, insulin and
 * medicine notes, linked to a person by id. measureCondition is an int code that getConditionDes
 * turns into a display label. measureDatetime, in epoch milliseconds, feeds getDayRangeByTime,
 * which splits the day into three codes. The fields are package-private, so other classes in this
 * package can read and write them without going through the accessors.
 */
package com.hk1949.jkhydoc.home.healthmonitor.data.model;

import java.io.Serializable;
import java.util.Calendar;

public class BloodSugarBean2 implements Serializable {
    /**
     * 血糖测量实体
     */
    private static final long serialVersionUID = 1L;
    int bsIdNo;
    double bloodGlucose;
    int measureCondition;
    String medicineUsed;
    /**
     * Unlike the symptom field in BloodPressure and BMIBean2, the string fields here start as
     * null, so callers of the getters need to handle null.
     */
    String symptom;
    String foodEat;
    long measureDatetime;
    /**
     * Kept as a String here, whereas BloodPressure uses a boolean for the same flag name.
     */
    String exceptionSign;
    String sportAmount;//运动量
    double calories;
    int personIdNo;
    String insulineUsed;//胰岛素量

    public BloodSugarBean2() {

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

    /**
     * Takes a float and widens it into the double field.
     */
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

    public int getDayRangeByTime() {
        int range = 0;

        // Reads the hour in the device's default time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(measureDatetime);
        int hour = cal.get(Calendar.HOUR_OF_DAY);

        // Hours 18 to 23 give 3 and hours 13 to 17 give 2; everything else gives 1. The afternoon
        // test is strictly greater than 12, so 12:xx falls through to 1 along with hours 0 to 11.
        // For example, 12:30 gives 1 and 13:00 gives 2.
        if( hour >= 18){//18 - 24 晚
            range = 3;
        } else if(hour>12 && hour<18){
            range = 2;//下午
        } else {
            range = 1;//上午
        }

        return range;
    }

    /**
     * 测量状态 0-3
     */
    public int getMeasureCondition() {
        return measureCondition;
    }

    /**
     * Maps codes 0 to 3 to the labels fasting, before meal, after meal and before sleep. Any other
     * value, including a negative one, returns an empty string, never null.
     */
    public String getConditionDes(){
        String s = "";
        switch (measureCondition){
            case 0:
                s = "空腹";
                break;
            case 1:
                s = "餐前";
                break;
            case 2:
                s = "餐后";
                break;
            case 3:
                s = "睡前";
                break;
            default:
                s = "";
                break;
        }
        return s;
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
