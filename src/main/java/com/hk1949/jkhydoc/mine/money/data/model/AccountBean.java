/*
 * Holds a doctor's account figures as eight primitive double fields on top of DataModel, each with
 * a plain getter and setter. Nothing here computes, validates or links one amount to another, so
 * the object keeps whatever values it is given.
 */
package com.hk1949.jkhydoc.mine.money.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;

/**
 * 医生账户资金
 */

public class AccountBean extends DataModel{

    /**
     * monthCharge : 8.0
     * awayCharge : 9.0
     * remaindCharge : 10.0
     * consultCharge : 11.0
     * familyCharge : 12
     * followUpCharge : 13
     * doctorIdNo : 14
     * taxCharge : 15.0
     */


    private double monthCharge;
    /**
     * Because these are primitive doubles, every amount defaults to 0.0 when never set, so a
     * missing value and a real zero look the same.
     */
    private double awayCharge;
    private double remaindCharge;
    private double taxCharge;
    private double familyCharge;  //家庭医生费用
    private double followUpCharge; //随访费用
    /**
     * The id is also kept as a double, so the sample value 14 reads back as 14.0 and needs a cast
     * where an int id is wanted.
     */
    private double doctorIdNo;
    private double consultCharge;

    public double getMonthCharge() {
        return monthCharge;
    }

    public void setMonthCharge(double monthCharge) {
        this.monthCharge = monthCharge;
    }

    public double getAwayCharge() {
        return awayCharge;
    }

    public void setAwayCharge(double awayCharge) {
        this.awayCharge = awayCharge;
    }

    public double getRemaindCharge() {
        return remaindCharge;
    }

    public void setRemaindCharge(double remaindCharge) {
        this.remaindCharge = remaindCharge;
    }

    public double getTaxCharge() {
        return taxCharge;
    }

    public void setTaxCharge(double taxCharge) {
        this.taxCharge = taxCharge;
    }

    public double getConsultCharge() {
        return consultCharge;
    }

    public void setConsultCharge(double consultCharge) {
        this.consultCharge = consultCharge;
    }

    public double getFamilyCharge() {
        return familyCharge;
    }

    public void setFamilyCharge(double familyCharge) {
        this.familyCharge = familyCharge;
    }

    public double getFollowUpCharge() {
        return followUpCharge;
    }

    public void setFollowUpCharge(double followUpCharge) {
        this.followUpCharge = followUpCharge;
    }

    public double getDoctorIdNo() {
        return doctorIdNo;
    }

    public void setDoctorIdNo(double doctorIdNo) {
        this.doctorIdNo = doctorIdNo;
    }
}
