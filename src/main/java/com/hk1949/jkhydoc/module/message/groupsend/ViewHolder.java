/*
 * Keeps, for each list position, the GroupView and ChildView last registered for it, and applies
 * tick changes straight to their check boxes. Group rows sit in one SparseArray keyed by group
 * position. Member rows sit in a nested SparseArray that is created per group on first use.
 */
package com.hk1949.jkhydoc.module.message.groupsend;

import android.util.SparseArray;

/**
 * The group and member rows currently showing each position of the group-send list, so a tick
 * can be shown at once without rebinding. Mirrors the rules of DataHolder.
 */
public class ViewHolder {
    /**
     * Only the last view registered for a position is kept, because put replaces the earlier one.
     */
    private SparseArray<GroupView> groupViews = new SparseArray<>();
    private SparseArray<SparseArray<ChildView>> childViews = new SparseArray<>();

    public void setGroupView(int groupPosition, GroupView groupView) {
        groupViews.put(groupPosition, groupView);
    }

    public void setChildView(int groupPosition, int childPosition, ChildView childView) {
        // Created on first use, so a group with no registered member rows has no entry.
        SparseArray<ChildView> children = childViews.get(groupPosition);
        if (children == null) {
            children = new SparseArray<>();
            childViews.put(groupPosition, children);
        }
        children.put(childPosition, childView);
    }

    public void setGroupChecked(int groupPosition) {
        checkGroup(groupPosition, true);
    }

    public void setGroupUnChecked(int groupPosition) {
        checkGroup(groupPosition, false);
    }

    public void setChildChecked(int groupPosition, int childPosition) {
        checkChild(groupPosition, childPosition, true);
    }

    public void setChildUnChecked(int groupPosition, int childPosition) {
        checkChild(groupPosition, childPosition, false);
        checkGroupBox(groupPosition, false);
    }

    private void checkGroup(int groupPosition, boolean checked) {
        checkGroupBox(groupPosition, checked);
        SparseArray<ChildView> children = childViews.get(groupPosition);
        // Visits only the member positions that were registered, not every member of the group.
        for (int i = 0; children != null && i < children.size(); i++) {
            checkChild(groupPosition, children.keyAt(i), checked);
        }
    }

    private void checkGroupBox(int groupPosition, boolean checked) {
        GroupView groupView = groupViews.get(groupPosition);
        // A group with no registered row is skipped without error.
        if (groupView != null) {
            groupView.getSelectGroup().setChecked(checked);
        }
    }

    private void checkChild(int groupPosition, int childPosition, boolean checked) {
        SparseArray<ChildView> children = childViews.get(groupPosition);
        ChildView childView = children == null ? null : children.get(childPosition);
        // Member rows are recycled: a row recorded here may be showing another position by now.
        if (childView != null && childView.getGroupPosition() == groupPosition
                && childView.getChildPosition() == childPosition) {
            // setChecked changes the box without a click, so this does not go back through the
            // row's click listener.
            childView.getSelectChild().setChecked(checked);
        }
    }
}
