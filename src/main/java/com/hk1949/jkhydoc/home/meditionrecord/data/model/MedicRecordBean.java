/*
 * Holds one medication record as a serializable data object: ids, drug name and amount, dose unit,
 * the modifying person and three time values. Every field has a getter and a setter. All fields
 * except the dose unit are also public, so they can be read or set directly; the dose unit is
 * private and can only be reached through its accessors.
 */
package com.hk1949.jkhydoc.home.meditionrecord.data.model;

import java.io.Serializable;

/**
 * <pre>
 *     desc   :   用药记录列表的实体类
 * </pre>
 */
public class MedicRecordBean implements Serializable {
    /**
     * Fixed version id for Java serialization. Changing it makes instances that were serialized
     * earlier unreadable.
     */
    private static final long serialVersionUID = 1L;
    public int recordIdNo;//	用药ID
    public int personIdNo;//	人员ID
    public int useIdNo;//	药品用量ID
    public String drugName;//	药品名称
    /**
     * The amount is stored as text rather than a number, so this class does no arithmetic or
     * conversion on it; its unit is held separately in drugUseUnit.
     */
    public String drugUseAmount;//	用药数量

    private String drugUseUnit;//剂量单位

    public String modifyPerson;
    /**
     * The three time values are plain longs, and this class applies no conversion or formatting to
     * them.
     */
    public long createDatetime;
    public long modifyDateTime;
    public long eatTime;


    public int getRecordIdNo() {
        return recordIdNo;
    }

    public void setRecordIdNo(int recordIdNo) {
        this.recordIdNo = recordIdNo;
    }

    public int getPersonIdNo() {
        return personIdNo;
    }

    public void setPersonIdNo(int personIdNo) {
        this.personIdNo = personIdNo;
    }

    public int getUseIdNo() {
        return useIdNo;
    }

    public void setUseIdNo(int useIdNo) {
        this.useIdNo = useIdNo;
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

    public String getModifyPerson() {
        return modifyPerson;
    }

    public void setModifyPerson(String modifyPerson) {
        this.modifyPerson = modifyPerson;
    }

    public long getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(long createDatetime) {
        this.createDatetime = createDatetime;
    }

    public long getModifyDateTime() {
        return modifyDateTime;
    }

    public void setModifyDateTime(long modifyDateTime) {
        this.modifyDateTime = modifyDateTime;
    }

    public long getEatTime() {
        return eatTime;
    }

    public void setEatTime(long eatTime) {
        this.eatTime = eatTime;
    }

    public String getDrugUseUnit() {
        return drugUseUnit;
    }

    public void setDrugUseUnit(String drugUseUnit) {
        this.drugUseUnit = drugUseUnit;
    }
}
