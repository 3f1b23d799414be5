/*
 * Holds one height-and-weight measurement record: body figures, identifiers and the measurement
 * time, and it can be serialized. The stored time is used in two places. getDayRangeByTime sorts
 * the local hour into a day-range code, and compareTo orders records by time so that lists of them
 * sort chronologically. Both read the same measureDatetime field, so changing it moves a record's
 * range and its sort position together.
 */
package com.hk1949.jkhydoc.home.healthmonitor.data.model;

import java.io.Serializable;
import java.util.Calendar;

public class BMIBean2 implements Serializable, Comparable<BMIBean2> {
    /**
     * 身高体重测量结果bean
     */
    private static final long serialVersionUID = 1L;
    private double bmi;//bmi指数
    private double weight;//测量体重
    private double height;//测量身高
    private int bodyAge;//身体年龄
    private double fatPrecentage;//身体脂肪比
    private double basicMetabolism;//基础代谢
    private double moisturePrecentage;//水份
    private double muscleWeight;//肌肉
    private double skeletonWeight;//骨骼
    private int bsIdNo;//身高体重id
    private String resultDescription;//结果描述
    private double score;//分数
    private int personIdNo;//人员id
    private int measureCondition;//测量状态
    /**
     * Epoch milliseconds, as shown by the setTimeInMillis call in getDayRangeByTime. compareTo
     * compares it as a raw long. The default 0 is the epoch instant itself.
     */
    private long measureDatetime;//测量日期
    private String analysisAdvice;//分析建议
    /**
     * Starts as an empty string, so getSymptom returns non-null unless setSymptom is given null.
     */
    private String symptom = "";//身体症状
    private String modifyPerson;//编辑码
    private String dataSource;

    public BMIBean2() {
    }

    /**
     * 判断当前是什么时间段
     */
    public int getDayRangeByTime() {
        int range = 0;

        // Calendar.getInstance uses the device's default time zone, so the same stored timestamp
        // can land in a different range on a device set to another zone.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(measureDatetime);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        //0 - 12 上午
        if (hour >= 0 && hour < 12) {
            // Hours 0 through 11 take the morning code 1 from BloodPressure; for example, 09:30
            // gives 1.
            range = BloodPressure.RANGE_MORNING;//上午
        } else {
            // The upper bound is inclusive, so 18:00 to 18:59 still returns 4. Hours 19 to 23 fall
            // to the else branch and return 3; for example, 20:15 gives 3.
            if (hour >= 12 && hour <= 18)
                range = 4;//下午
            else
                range = 3;//晚间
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
     * Sorting with this order puts the oldest reading first. Only the time is compared, so two
     * readings taken in the same millisecond count as equal even when their other fields differ,
     * and a sorted set keyed on this order keeps just one of them.
     */
    @Override
    public int compareTo(BMIBean2 another) {
        // Equal timestamps give 0. A null argument throws NullPointerException when the time is
        // read.
        return getMeasureDatetime() > another.getMeasureDatetime() ? 1
                : (getMeasureDatetime() < another.getMeasureDatetime() ? -1 : 0);
    }
}
