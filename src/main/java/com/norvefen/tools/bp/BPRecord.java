package com.norvefen.tools.bp;

/**
 * One blood pressure reading, with the date as "yyyyMMdd" and the time as "HH:mm".
 */
public class BPRecord {
    /** 0 single reading, 1 middle of a multi read, 2 first of a multi read */
    private int iMultiRead;
    private String sDate;
    private String sTime;
    private float fSystolic;
    private float fDiastolic;
    private int iPulse;
    /** 1 when an irregular heart beat was detected */
    private int iIHB;
    private String sUserID;
    private String sMemo;

    public String getDate() {
        return sDate;
    }

    public void setDate(String sDate) {
        this.sDate = sDate;
    }

    public String getTime() {
        return sTime;
    }

    public void setTime(String sTime) {
        this.sTime = sTime;
    }

    public float getSystolic() {
        return fSystolic;
    }

    public void setSystolic(float fSystolic) {
        this.fSystolic = fSystolic;
    }

    public float getDiastolic() {
        return fDiastolic;
    }

    public void setDiastolic(float fDiastolic) {
        this.fDiastolic = fDiastolic;
    }

    public int getPulse() {
        return iPulse;
    }

    public void setPulse(int iPulse) {
        this.iPulse = iPulse;
    }

    public int getIHB() {
        return iIHB;
    }

    public void setIHB(int iIHB) {
        this.iIHB = iIHB;
    }

    public int getMultiRead() {
        return iMultiRead;
    }

    public void setMultiRead(int iMultiRead) {
        this.iMultiRead = iMultiRead;
    }

    public String getUserID() {
        return sUserID;
    }

    public void setUserID(String sUserID) {
        this.sUserID = sUserID;
    }

    public void setMemo(String sMemo) {
        this.sMemo = sMemo;
    }
}
