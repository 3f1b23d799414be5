/*
 * Carries a blood-sugar measurement summary with the same shape as PressureMeasure: a long
 * measurement time, result text, a String result sign and the measured Person. The accessors store
 * and return values as given, with no checks, so any field left unset reads as null or 0.
 */
package com.hk1949.jkhydoc.home.healthmonitor.data.model;

import com.hk1949.jkhydoc.model.Person;

public class SugarMeasure {
    private long measureDatetime;
    private String resultDescription;
    private String resultSign;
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

    public String getResultSign() {
        return resultSign;
    }

    public void setResultSign(String resultSign) {
        this.resultSign = resultSign;
    }
}
