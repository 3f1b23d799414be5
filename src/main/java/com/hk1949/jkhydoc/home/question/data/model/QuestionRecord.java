/*
 * Holds one filled-in questionnaire record: which questionnaire, which doctor and patient, the
 * write time, and the patient's basic info as a Person. Numeric fields default to 0 and
 * personBasicInfo to null until set. The record list activity casts these objects to Serializable
 * to put them in an Intent, so the class must stay Serializable at runtime or that cast throws
 * ClassCastException.
 */
package com.hk1949.jkhydoc.home.question.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;
import com.hk1949.jkhydoc.model.Person;

public class QuestionRecord extends DataModel
{
    private int questionnairesRecordId;
    private int doctorIdNo;
    private int personIdNo;
    private int questionnairesId;
    private long questionnairesWriteTime;

    /**
     * This Person travels with the record when it is put into an Intent, so it has to be
     * serializable too.
     */
    private Person personBasicInfo;

    public int getQuestionnairesRecordId() {
        return questionnairesRecordId;
    }

    public void setQuestionnairesRecordId(int questionnairesRecordId) {
        this.questionnairesRecordId = questionnairesRecordId;
    }

    public int getDoctorIdNo() {
        return doctorIdNo;
    }

    public void setDoctorIdNo(int doctorIdNo) {
        this.doctorIdNo = doctorIdNo;
    }

    public int getPersonIdNo() {
        return personIdNo;
    }

    public void setPersonIdNo(int personIdNo) {
        this.personIdNo = personIdNo;
    }

    public int getQuestionnairesId() {
        return questionnairesId;
    }

    public void setQuestionnairesId(int questionnairesId) {
        this.questionnairesId = questionnairesId;
    }

    public long getQuestionnairesWriteTime() {
        return questionnairesWriteTime;
    }

    public void setQuestionnairesWriteTime(long questionnairesWriteTime) {
        this.questionnairesWriteTime = questionnairesWriteTime;
    }

    public Person getPersonBasicInfo() {
        return personBasicInfo;
    }

    public void setPersonBasicInfo(Person personBasicInfo) {
        this.personBasicInfo = personBasicInfo;
    }
}
