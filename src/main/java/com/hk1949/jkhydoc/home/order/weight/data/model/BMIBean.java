/*
 * Holds one body-composition measurement for a person: height, weight, fat and water percentages,
 * muscle and bone mass, BMI, basal metabolism, body age and a score, keyed by bsIdNo and
 * personIdNo. Every measurement field is public and also has a getter and setter pair that reads
 * and writes that same field, so both access styles always agree. Records sort chronologically
 * through compareTo on measureDatetime. getDayRangeByTime maps the measurement's local hour to a
 * bucket code. The class is Serializable, so an instance can be passed or stored whole.
 */
package com.hk1949.jkhydoc.home.order.weight.data.model;

import java.io.Serializable;
import java.util.Calendar;

public class BMIBean implements Serializable, Comparable<BMIBean> {

    /**
     * Pinning serialVersionUID keeps the serialized form readable after recompiling, as long as
     * field changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * bmi id no
     */
    public int bsIdNo;

    /**
     * person id no
     */
    public int personIdNo;

    /**
     * measure datetime
     */
    public long measureDatetime;

    /**
     * measure condition
     */
    public int measureCondition;

    /**
     * 身高
     */
    public double height;

    /**
     * 体重
     */
    public double weight;

    /**
     * 脂肪率
     */
    public double fatPrecentage;

    /**
     * 肌肉量
     */
    public double muscleWeight;

    /**
     * 骨骼量
     */
    public double skeletonWeight;

    /**
     * Bmi
     */
    public double bmi;

    /**
     * 基础代谢
     */
    public double basicMetabolism;

    /**
     * 水分率
     */
    public double moisturePrecentage;

    /**
     * body age
     */
    public int bodyAge;

    /**
     * 身体质量评分
     */
    public double score;

    private String resultDescription;
    private String analysisAdvice;

    private String modifyPerson;
    private String dataSource;

    /**
     * Starts as an empty string rather than null, so getSymptom returns a non-null value until
     * setSymptom is given null.
     */
    private String symptom = "";

    /**
     * Reads measureDatetime as epoch milliseconds in the device's default time zone and buckets
     * the hour of day: hours 0 to 11 give 1, 12 to 18 give 4, and 19 to 23 give 3. Because the
     * middle test is hour <= 18, the whole 18:00–18:59 hour still returns 4; for example, a
     * reading at 18:45 yields 4 while one at 19:00 yields 3.
     */
    public int getDayRangeByTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(measureDatetime);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int range;
        if (hour >= 0 && hour < 12) {
            range = 1;
        } else if (hour >= 12 && hour <= 18) {
            range = 4;
        } else {
            range = 3;
        }
        return range;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public int getPersonIdNo() {
        return personIdNo;
    }

    public void setPersonIdNo(int personIdNo) {
        this.personIdNo = personIdNo;
    }

    public double getFatPrecentage() {
        return fatPrecentage;
    }

    public void setFatPrecentage(double fatPrecentage) {
        this.fatPrecentage = fatPrecentage;
    }

    public double getBasicMetabolism() {
        return basicMetabolism;
    }

    public void setBasicMetabolism(double basicMetabolism) {
        this.basicMetabolism = basicMetabolism;
    }

    public double getMoisturePrecentage() {
        return moisturePrecentage;
    }

    public void setMoisturePrecentage(double moisturePrecentage) {
        this.moisturePrecentage = moisturePrecentage;
    }

    public double getMuscleWeight() {
        return muscleWeight;
    }

    public void setMuscleWeight(double muscleWeight) {
        this.muscleWeight = muscleWeight;
    }

    public double getSkeletonWeight() {
        return skeletonWeight;
    }

    public void setSkeletonWeight(double skeletonWeight) {
        this.skeletonWeight = skeletonWeight;
    }

    public int getMeasureCondition() {
        return measureCondition;
    }

    public void setMeasureCondition(int measureCondition) {
        this.measureCondition = measureCondition;
    }

    public long getMeasureDatetime() {
        return measureDatetime;
    }

    public void setMeasureDatetime(long measureDatetime) {
        this.measureDatetime = measureDatetime;
    }

    public int getBsIdNo() {
        return bsIdNo;
    }

    public void setBsIdNo(int bsIdNo) {
        this.bsIdNo = bsIdNo;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    /**
     * Sorts ascending by measureDatetime. Records with the same time compare as equal (0).
     */
    @Override
    public int compareTo(BMIBean another) {
        long mine = getMeasureDatetime();
        long theirs = another.getMeasureDatetime();
        // Compares explicitly instead of returning a subtraction, because the long difference of
        // two distant timestamps, cast to int, could overflow and flip the sign.
        return mine > theirs ? 1 : (mine < theirs ? -1 : 0);
    }
}
