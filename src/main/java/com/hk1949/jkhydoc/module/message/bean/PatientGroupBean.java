/*
 * Holds one patient group's id, name and member count as plain fields on top of DataModel.
 */
package com.hk1949.jkhydoc.module.message.bean;

import com.hk1949.jkhydoc.global.data.model.DataModel;

/**
 * A patient group of the patientGroup API: its id, name and number of members.
 */
public class PatientGroupBean extends DataModel {
    /**
     * Group id; as an int it defaults to 0 when unset.
     */
    private int patientGroupId;
    private String groupName;
    /**
     * The count is kept as a field of its own, with no member list here, so nothing recomputes or
     * checks it.
     */
    private int memberNumber;

    public int getPatientGroupId() {
        return patientGroupId;
    }

    public void setPatientGroupId(int patientGroupId) {
        this.patientGroupId = patientGroupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(int memberNumber) {
        this.memberNumber = memberNumber;
    }
}
