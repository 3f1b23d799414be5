/*
 * Holds a group's name, two member lists and its tick flag. DataHolder reads membersInfo for rows
 * and counts, and updates groupSelected.
 */
package com.hk1949.jkhydoc.module.message.groupsend;

import com.hk1949.jkhydoc.global.data.model.DataModel;

import java.util.List;

/**
 * One patient group in the group-send list, with its members and whether the whole group is
 * ticked.
 */
public class GroupData extends DataModel {
    private String groupName;
    /**
     * May be null; DataHolder treats null as a group with no members.
     */
    private List<ChildData> membersInfo;
    private List<ChildData> personBasicInfos;
    /**
     * This is list state rather than group data, and it starts false.
     */
    private boolean groupSelected;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<ChildData> getMembersInfo() {
        return membersInfo;
    }

    public void setMembersInfo(List<ChildData> membersInfo) {
        this.membersInfo = membersInfo;
    }

    public List<ChildData> getPersonBasicInfos() {
        return personBasicInfos;
    }

    public void setPersonBasicInfos(List<ChildData> personBasicInfos) {
        this.personBasicInfos = personBasicInfos;
    }

    public boolean isGroupSelected() {
        return groupSelected;
    }

    public void setGroupSelected(boolean groupSelected) {
        this.groupSelected = groupSelected;
    }
}
