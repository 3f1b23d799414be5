/*
 * Department record with public code, name, parent-code and level fields plus a private doctor
 * count. Only code, name and doctor count have accessors, so parentCode and codeLevel are read and
 * written as fields directly.
 */
package com.hk1949.jkhydoc.doctor.data.model;

/**
 * 科室
 */
public class Department {
    public String deptCode;
    public String deptName;
    public String parentCode;
    public int codeLevel;
    /**
     * Stays 0 until setDoctorNumber is called.
     */
    private int doctorNumber;

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public int getDoctorNumber() {
        return doctorNumber;
    }

    public void setDoctorNumber(int doctorNumber) {
        this.doctorNumber = doctorNumber;
    }
}
