/*
 * Data model for one step-count record that is sent to the movement save endpoint and read back
 * from its reply, using plain fields with getters and setters. It extends DataModel so the shared
 * dataParser can convert it in both directions. StepNumActivity sets only personIdNo and
 * stepNumbers, so the other ints stay 0 and the strings stay null.
 */
package com.hk1949.jkhydoc.home.exercise.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;

public class StepNum extends DataModel {

    /**
     *  步数
     */
    private int stepNumbers;

    /**
     *  数据源
     */
    private int dataSources;

    /**
     *  患者id
     */
    private int personIdNo;

    private String modifyPerson;

    /**
     *  运动id
     */
    private int movementIdNo;

    /**
     *  运动时间
     */
    private String movementDatetime;

    public int getStepNumbers() {
        return stepNumbers;
    }

    public void setStepNumbers(int stepNumbers) {
        this.stepNumbers = stepNumbers;
    }

    public int getDataSources() {
        return dataSources;
    }

    public void setDataSources(int dataSources) {
        this.dataSources = dataSources;
    }

    public int getPersonIdNo() {
        return personIdNo;
    }

    public void setPersonIdNo(int personIdNo) {
        this.personIdNo = personIdNo;
    }

    public String getModifyPerson() {
        return modifyPerson;
    }

    public void setModifyPerson(String modifyPerson) {
        this.modifyPerson = modifyPerson;
    }

    public int getMovementIdNo() {
        return movementIdNo;
    }

    public void setMovementIdNo(int movementIdNo) {
        this.movementIdNo = movementIdNo;
    }

    public String getMovementDatetime() {
        return movementDatetime;
    }

    public void setMovementDatetime(String movementDatetime) {
        this.movementDatetime = movementDatetime;
    }
}
