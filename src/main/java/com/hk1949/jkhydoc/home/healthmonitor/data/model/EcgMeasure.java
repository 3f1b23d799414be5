/*
 * Carries an ECG measurement summary: a long measurement time, a result description,
 * abnormal-result text, an abnormal flag and the measured Person. It only stores and returns
 * values. Nothing links exceptionSign to abnormalResults, so a caller that sets one must set the
 * other if the two are to agree. getPersonInfo returns the stored Person reference, not a copy.
 */
package com.hk1949.jkhydoc.home.healthmonitor.data.model;

import com.hk1949.jkhydoc.model.Person;

public class EcgMeasure {
    private long measureDatetime;
    private String resultDescription;
    private String abnormalResults;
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

    public String getAbnormalResults() {
        return abnormalResults;
    }

    public void setAbnormalResults(String abnormalResults) {
        this.abnormalResults = abnormalResults;
    }

    public boolean isExceptionSign() {
        return exceptionSign;
    }

    public void setExceptionSign(boolean exceptionSign) {
        this.exceptionSign = exceptionSign;
    }
}
