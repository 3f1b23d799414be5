package com.hk1949.jkhydoc.module.message.groupsend;

import com.hk1949.jkhydoc.global.data.model.DataModel;
import com.hk1949.jkhydoc.model.Person;

/**
 * One patient of a group in the group-send list (an entry of the group's membersInfo), with
 * whether it is ticked. Serializable, because the ticked ones are returned as an intent extra.
 */
public class ChildData extends DataModel {
    private Person person;
    /**
     * The EaseMob group of the patient's team, or empty when the patient has none.
     */
    private String huanxinGroupid;
    private int patientDetailId;
    /**
     * When the patient was added to the group, as the server formats it.
     */
    private String time;
    private String remark;
    private boolean childSelected;

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public String getHuanxinGroupid() {
        return huanxinGroupid;
    }

    public void setHuanxinGroupid(String huanxinGroupid) {
        this.huanxinGroupid = huanxinGroupid;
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

    public boolean isChildSelected() {
        return childSelected;
    }

    public void setChildSelected(boolean childSelected) {
        this.childSelected = childSelected;
    }
}
