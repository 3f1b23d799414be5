/*
 * Describes one medication reminder: its advice id, start and stop dates held as long values, a
 * reminder time, separate morning, afternoon and night time strings, a drugUsers string, and the
 * drugs it covers as a list of MonitorDrugUseBeansBean entries. Each nested entry names one drug
 * with its id, dose amount and dose unit. The advice id is the value
 * MedicineURL.getDeleteRemindURL places in the delete path.
 */
package com.hk1949.jkhydoc.home.prescription.medicine.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;
import com.hk1949.jkhydoc.utils.StringUtil;

import java.util.List;

public class MedicineRemindBean extends DataModel {

    private long adviceIdNo;
    //起始日期
    private long startDate;
    //停止日期
    private long stopDate;
    //提醒时间
    private String remindTime;
    //早上时间
    private String morningTime;
    //中午时间
    private String afternoonTime;
    //晚上时间
    private String nightTime;
    //谁使用该药
    private String drugUsers;

    /**
     * The getter and setter pass this list reference straight through without copying, so changes
     * a caller makes to the list show up in this bean. The field stays null until it is set.
     */
    private List<MonitorDrugUseBeansBean> monitorDrugUseBeans;

    public long getAdviceIdNo() {
        return adviceIdNo;
    }

    public void setAdviceIdNo(long adviceIdNo) {
        this.adviceIdNo = adviceIdNo;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getStopDate() {
        return stopDate;
    }

    public void setStopDate(long stopDate) {
        this.stopDate = stopDate;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public String getMorningTime() {
        return morningTime;
    }

    public void setMorningTime(String morningTime) {
        this.morningTime = morningTime;
    }

    public String getAfternoonTime() {
        return afternoonTime;
    }

    public void setAfternoonTime(String afternoonTime) {
        this.afternoonTime = afternoonTime;
    }

    public String getNightTime() {
        return nightTime;
    }

    public void setNightTime(String nightTime) {
        this.nightTime = nightTime;
    }

    public String getDrugUsers() {
        return drugUsers;
    }

    public void setDrugUsers(String drugUsers) {
        this.drugUsers = drugUsers;
    }

    public List<MonitorDrugUseBeansBean> getMonitorDrugUseBeans() {
        return monitorDrugUseBeans;
    }

    public void setMonitorDrugUseBeans(List<MonitorDrugUseBeansBean> monitorDrugUseBeans) {
        this.monitorDrugUseBeans = monitorDrugUseBeans;
    }

    /**
     * Declared static, so entries can be created without an enclosing MedicineRemindBean instance.
     */
    public static class MonitorDrugUseBeansBean extends DataModel {

        private int drugIdNo;
        private String drugName;
        private String drugUseAmount;
        private String drugUseUnit;

        public int getDrugIdNo() {
            return drugIdNo;
        }

        public void setDrugIdNo(int drugIdNo) {
            this.drugIdNo = drugIdNo;
        }

        public String getDrugName() {
            return drugName;
        }

        public void setDrugName(String drugName) {
            this.drugName = drugName;
        }

        public String getDrugUseAmount() {
            return drugUseAmount;
        }

        public void setDrugUseAmount(String drugUseAmount) {
            this.drugUseAmount = drugUseAmount;
        }

        public String getDrugUseUnit() {
            // Normalizes on read: if StringUtil.isNull reports the unit as null, the field is
            // overwritten with "" before returning. This getter therefore changes state, and later
            // reads of the field also see the empty string.
            if (StringUtil.isNull(drugUseUnit)) {
                drugUseUnit = "";
            }
            return drugUseUnit;
        }

        public void setDrugUseUnit(String drugUseUnit) {
            this.drugUseUnit = drugUseUnit;
        }
    }
}
