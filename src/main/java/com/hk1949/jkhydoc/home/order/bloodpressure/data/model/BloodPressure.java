/*
 * Holds one blood pressure reading as a Serializable bean: systolic and diastolic values, pulse
 * rate, the measurement time in epoch milliseconds, person and record ids, an abnormal flag and
 * free-text notes. getDayRangeByTime derives a time-of-day bucket from measureDatetime through
 * Calendar in the default time zone. It only returns the bucket and never writes measureDayRange,
 * so a caller that wants the two to agree must pass the result to setMeasureDayRange. The three
 * String notes start as empty strings rather than null.
 */
package com.hk1949.jkhydoc.home.order.bloodpressure.data.model;

import java.io.Serializable;
import java.util.Calendar;

public class BloodPressure implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 0 其他
     */
    public static final int RANGE_OTHER = 0;

    /**
     * 1 早晨
     */
    public static final int RANGE_MORNING = 1;

    /**
     * 2 中午
     */
    public static final int RANGE_NOON = 2;

    /**
     * 3 下午
     */
    public static final int RANGE_AFTERNOON = 3;

    /**
     * 4 晚上
     */
    public static final int RANGE_NIGHT = 4;

    /**
     * 5 凌晨
     */
    public static final int RANGE_BEFORE_DAWN = 5;

    private boolean exceptionSign;
    /**
     * Boxed, so unlike personIdNo it can hold null, and getBpIdNo can return null to callers that
     * unbox it.
     */
    private Integer bpIdNo;
    private int personIdNo;
    /**
     * Meant to hold one of the RANGE_ constants, but it is set only through its setter and is not
     * recomputed when measureDatetime changes.
     */
    private int measureDayRange;
    /**
     * Epoch milliseconds, the unit that getDayRangeByTime hands to Calendar.setTimeInMillis.
     */
    private long measureDatetime;
    private int sbp;
    private int dbp;
    private int pulseRate;
    private String measureCondition = "";
    private String medicineUsed = "";
    private String symptom = "";

    /**
     * 根据 测量的时间 计算 测量的区间：
     * <p>
     * 6-8点 0（其他）  0-6点 5（凌晨）  18-24点 4（晚上）  14-18点 3（下午）  12-14点 2（中午）
     * <p>
     * 其他 1（早晨）
     */
    public int getDayRangeByTime() {
        int range = 0;

        // Calendar.getInstance uses the device's default time zone, so the same timestamp can fall
        // into a different range on phones set to different zones.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(measureDatetime);
        int hours = cal.get(Calendar.HOUR_OF_DAY);

        // The order of the tests matters. Hours 6, 7 and 8 are checked first, so 8:59 gives
        // RANGE_OTHER. Hours 9 to 11 fall through every test to RANGE_MORNING. For example, 13:00
        // fails the first three tests, fails hours >= 14, and then matches hours >= 12, giving
        // RANGE_NOON.
        if (hours >= 6 && hours <= 8) {
            range = RANGE_OTHER;
        } else if (hours >= 0 && hours < 6) {
            range = RANGE_BEFORE_DAWN;
        } else if (hours >= 18) {
            range = RANGE_NIGHT;
        } else if (hours >= 14) {
            range = RANGE_AFTERNOON;
        } else if (hours >= 12) {
            range = RANGE_NOON;
        } else {
            range = RANGE_MORNING;
        }

        return range;
    }

    public boolean isExceptionSign() {
        return exceptionSign;
    }

    public void setExceptionSign(boolean exceptionSign) {
        this.exceptionSign = exceptionSign;
    }

    public int getPersonIdNo() {
        return personIdNo;
    }

    public void setPersonIdNo(int personIdNo) {
        this.personIdNo = personIdNo;
    }

    public Integer getBpIdNo() {
        return bpIdNo;
    }

    public void setBpIdNo(Integer bpIdNo) {
        this.bpIdNo = bpIdNo;
    }

    public int getMeasureDayRange() {
        return measureDayRange;
    }

    public void setMeasureDayRange(int measureDayRange) {
        this.measureDayRange = measureDayRange;
    }

    public int getSbp() {
        return sbp;
    }

    public void setSbp(int sbp) {
        this.sbp = sbp;
    }

    public int getDbp() {
        return dbp;
    }

    public void setDbp(int dbp) {
        this.dbp = dbp;
    }

    public int getPulseRate() {
        return pulseRate;
    }

    public void setPulseRate(int pulseRate) {
        this.pulseRate = pulseRate;
    }

    public String getMeasureCondition() {
        return measureCondition;
    }

    public void setMeasureCondition(String measureCondition) {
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
