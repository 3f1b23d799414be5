/*
 * Two plain holders for the doctor's patient dictionary. The outer one is a patient group with its
 * id, code, name and member list. The nested static PatientInfo is one member entry. The expand
 * flag is the one field that does not describe the group itself.
 */
package com.hk1949.jkhydoc.patient.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;
import com.hk1949.jkhydoc.model.Person;

import java.util.List;

/**
 * A patient group of the doctor's patient dictionary (doctorOrder/patientdict), with its members.
 * open is the screen's own state: whether the member list is expanded.
 */
public class PatientGroupBean extends DataModel {
    /**
     * Group id; as an int it reads 0 until set.
     */
    private int patientTypeId;
    private String patientTypeCode;
    private String patientTypeName;
    /**
     * Null until set, so callers that read members must check for null.
     */
    private List<PatientInfo> personBasicInfos;
    /**
     * Starts false, so every group begins collapsed until the screen sets it.
     */
    private boolean open;

    public int getPatientTypeId() {
        return patientTypeId;
    }

    public void setPatientTypeId(int patientTypeId) {
        this.patientTypeId = patientTypeId;
    }

    public String getPatientTypeCode() {
        return patientTypeCode;
    }

    public void setPatientTypeCode(String patientTypeCode) {
        this.patientTypeCode = patientTypeCode;
    }

    public String getPatientTypeName() {
        return patientTypeName;
    }

    public void setPatientTypeName(String patientTypeName) {
        this.patientTypeName = patientTypeName;
    }

    public List<PatientInfo> getPersonBasicInfos() {
        return personBasicInfos;
    }

    public void setPersonBasicInfos(List<PatientInfo> personBasicInfos) {
        this.personBasicInfos = personBasicInfos;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * One member of the group: the patient, the id of its group entry, when it was added and the
     * doctor's remark.
     */
    public static class PatientInfo extends DataModel {
        /**
         * The patient itself; the entry's own fields sit beside it rather than inside Person.
         */
        private Person person;
        /**
         * Id of this membership entry, separate from any id inside person; it reads 0 until set.
         */
        private int patientDetailId;
        /**
         * Kept as the string it is set with; no date parsing happens here.
         */
        private String time;
        private String remark;

        public Person getPerson() {
            return person;
        }

        public void setPerson(Person person) {
            this.person = person;
        }

        public int getPatientDetailId() {
            return patientDetailId;
        }

        public void setPatientDetailId(int patientDetailId) {
            this.patientDetailId = patientDetailId;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
