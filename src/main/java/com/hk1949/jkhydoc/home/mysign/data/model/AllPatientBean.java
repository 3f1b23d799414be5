package com.hk1949.jkhydoc.home.mysign.data.model;

/**
 * 我的签约筛选项：患者范围（全部患者/我的患者/科室患者）。id 即该项在列表中的位置。
 */
public class AllPatientBean {
    private int patientId;
    private String patientName;

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }
}
