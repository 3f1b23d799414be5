/*
 * Backing state for the group-send list: it looks up groups by position and members by group and
 * child position. The tick flags live on the GroupData and ChildData objects themselves, so
 * whoever holds those objects sees every change. setContentData replaces the list without copying
 * it.
 */
package com.hk1949.jkhydoc.module.message.groupsend;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups and members shown in the group-send list and which of them are ticked. Ticking a
 * group ticks all its members; unticking a member unticks its group.
 */
public class DataHolder {
    private List<GroupData> groups = new ArrayList<>();

    public void setContentData(List<GroupData> groups) {
        this.groups = groups;
    }

    public int getGroupCount() {
        return groups.size();
    }

    /**
     * A group whose membersInfo is null counts as having no members, so loops over it do nothing.
     */
    public int getChildCount(int groupPosition) {
        List<ChildData> members = groups.get(groupPosition).getMembersInfo();
        return members == null ? 0 : members.size();
    }

    public GroupData getGroupData(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * Callers must keep childPosition below getChildCount(groupPosition); an index out of range
     * throws.
     */
    public ChildData getChildData(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getMembersInfo().get(childPosition);
    }

    public boolean isGroupSelected(int groupPosition) {
        return getGroupData(groupPosition).isGroupSelected();
    }

    public boolean isChildSelected(int groupPosition, int childPosition) {
        return getChildData(groupPosition, childPosition).isChildSelected();
    }

    public void setGroupChecked(int groupPosition) {
        setGroupSelected(groupPosition, true);
    }

    public void setGroupUnChecked(int groupPosition) {
        setGroupSelected(groupPosition, false);
    }

    /**
     * Ticking one member leaves the group flag unchanged, even when every member is now ticked.
     */
    public void setChildChecked(int groupPosition, int childPosition) {
        getChildData(groupPosition, childPosition).setChildSelected(true);
    }

    public void setChildUnChecked(int groupPosition, int childPosition) {
        getChildData(groupPosition, childPosition).setChildSelected(false);
        // Any unticked member means the group as a whole no longer counts as ticked.
        getGroupData(groupPosition).setGroupSelected(false);
    }

    private void setGroupSelected(int groupPosition, boolean selected) {
        getGroupData(groupPosition).setGroupSelected(selected);
        // getChildCount is evaluated again on each pass; with a null membersInfo the loop runs
        // zero times.
        for (int i = 0; i < getChildCount(groupPosition); i++) {
            getChildData(groupPosition, i).setChildSelected(selected);
        }
    }
}
