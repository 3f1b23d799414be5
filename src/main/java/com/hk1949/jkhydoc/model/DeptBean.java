/*
 * Holds one department as a code and a display name, both strings with plain getters and setters.
 */
package com.hk1949.jkhydoc.model;

/**
 * 医院科室
 */
public class DeptBean {
    private String deptCode;
    private String deptName;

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
}
