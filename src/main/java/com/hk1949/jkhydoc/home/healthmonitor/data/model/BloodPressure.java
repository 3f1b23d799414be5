/*
 * Holds one blood-pressure reading (systolic, diastolic, pulse, free-text context and an abnormal
 * flag) tied to a person id and a measurement time in epoch milliseconds. The RANGE_ constants
 * name day-period codes, and BMIBean2 also reads RANGE_MORNING. getDayRangeByTime computes a code
 * from the stored time. measureDayRange is a separate field changed only through its setter, and
 * this class does not tie the two together.
 */
package com.hk1949.jkhydoc.home.healthmonitor.data.model;

import java.io.Serializable;
import java.util.Calendar;

public class BloodPressure implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A boxed Integer, so unlike personIdNo it defaults to null rather than 0 and can be set back
     * to null.
     */
    private Integer bpIdNo;
    private int personIdNo;
    private long measureDatetime;
    private int measureDayRange;
    private int sbp;
    private int dbp;
    private int pulseRate;
    /**
     * These three text fields start as empty strings, not null.
     */
    private String measureCondition = "";//i.e. early morning empty stomach
    private String medicineUsed = "";
    private String symptom = "";//i.e. dizziness , palpitation
    private boolean exceptionSign;//whether abnormal

    /**
     * 测量的一天时段
     */
    public final static int RANGE_MORNING = 1;//上午
    public final static int RANGE_NOON = 2;//中午
    public final static int RANGE_AFTERNOON = 3;//下午
    public final static int RANGE_NIGHT = 4;//晚间
    public final static int RANGE_BEFORE_DAWN = 5;//凌晨
    /**
     * Also returned for hours 6 to 8, which no named range covers.
     */
    public final static int RANGE_OTHER = 0;//其他

    /**
     * 判断当前是什么时间段
     */
    public int getDayRangeByTime() {
        int range = RANGE_OTHER;
        // Uses the default time zone, so the hour depends on the device's zone setting.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(measureDatetime);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // This test runs first, so 06:00 to 08:59 returns RANGE_OTHER before the later branches
        // can claim it. As a result RANGE_MORNING only ever covers hours 9 to 11.
        if (hour >= 6 && hour <= 8) {
            range = RANGE_OTHER;
        }
        else if (hour >= 0 && hour < 6) {//0 - 6 凌晨
            // For example, 03:40 gives 5.
            range = RANGE_BEFORE_DAWN;
        } else {
            // From here the hour is 9 to 23. The thresholds are tested in descending order, so
            // each branch needs only a lower bound: 18 to 23 is night, 14 to 17 afternoon, 12 to
            // 13 noon and 9 to 11 morning. For example, 13:05 fails the 18 and 14 tests and
            // returns RANGE_NOON.
            if (hour >= 18)
                range = RANGE_NIGHT;//晚间
            else {
                if (hour >= 14) {
                    range = RANGE_AFTERNOON;
                } else {
                    if (hour >= 12)
                        range = RANGE_NOON;//中午
                    else {
                        range = RANGE_MORNING;//上午
                    }
                }
            }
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
