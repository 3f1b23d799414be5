/*
 * Wraps one account record entry: a long record date, an int doctor id and two nested objects, a
 * Crash cash record and a private doctor order. Each nested object stays null until it is set.
 */
package com.hk1949.jkhydoc.mine.money.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;

public class Income extends DataModel {
    private long recordDate;
    /**
     * Nothing here requires either nested object, so both can be null at once, and readers should
     * check before dereferencing.
     */
    private Crash doctorCashRecord;
    private PrivateDoctorOrderBean privateOrder;
    private int doctorId;

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public long getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(long recordDate) {
        this.recordDate = recordDate;
    }

    public PrivateDoctorOrderBean getPrivateOrder() {
        return privateOrder;
    }

    public void setPrivateOrder(PrivateDoctorOrderBean privateOrder) {
        this.privateOrder = privateOrder;
    }

    public Crash getDoctorCashRecord() {
        return doctorCashRecord;
    }

    public void setDoctorCashRecord(Crash doctorCashRecord) {
        this.doctorCashRecord = doctorCashRecord;
    }
}
