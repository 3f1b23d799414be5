/*
 * Carries a BMI measurement summary (a long measurement time, result text, an abnormal flag and
 * the measured Person) through plain accessors, with no derived logic. Unlike BMIBean2 it is not
 * Serializable. getPersonInfo returns the stored Person reference itself, so changes made through
 * that reference show up in this object.
 */
package com.hk1949.jkhydoc.home.healthmonitor.data.model;

import com.hk1949.jkhydoc.model.Person;

public class BmiMeasure {
    private long measureDatetime;
    private String resultDescription;
    private boolean exceptionSign;
    private Person personInfo;

    public Person getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(Person personInfo) {
        this.personInfo = personInfo;
    }

    public long getMeasureDatetime() {
        return measureDatetime;
    }

    public void setMeasureDatetime(long measureDatetime) {
        this.measureDatetime = measureDatetime;
    }

    public String getResultDescription() {
        return resultDescription;
    }

    public void setResultDescription(String resultDescription) {
        this.resultDescription = resultDescription;
    }

    public boolean isExceptionSign() {
        return exceptionSign;
    }

    public void setExceptionSign(boolean exceptionSign) {
        this.exceptionSign = exceptionSign;
    }
}
