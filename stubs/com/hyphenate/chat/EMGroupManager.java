// Stand-in for the EaseMob IM SDK's group manager: groups are created and looked up in memory. The creator owns the
// group; invited users become members at once.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    public enum EMGroupStyle {EMGroupStylePrivateMemberCanInvite}

    private final Map<String, EMGroup> groups = new LinkedHashMap<>();
    private long lastGroupId = System.currentTimeMillis();

    EMGroupManager() {
    }

    /**
     * Groups live in memory for the whole process, so there is nothing to load.
     */
    public void loadAllGroups() {
    }

    public synchronized EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason,
                                            EMGroupOptions option) throws HyphenateException {
        String owner = signedInUser();
        List<String> members = new ArrayList<>();
        members.add(owner);
        for (String member : allMembers) {
            if (!members.contains(member)) {
                members.add(member);
            }
        }
        if (members.size() > option.maxUsers) {
            throw new HyphenateException(604, "group members are more than " + option.maxUsers);
        }
        EMGroup group = new EMGroup(String.valueOf(++lastGroupId), groupName, option.extField, owner, members);
        groups.put(group.getGroupId(), group);
        return group;
    }

    /** The group as this client holds it, or null. */
    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public synchronized EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        signedInUser();
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(600, "group " + groupId + " does not exist");
        }
        return group;
    }

    public synchronized List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        String user = signedInUser();
        List<EMGroup> joined = new ArrayList<>();
        for (EMGroup group : groups.values()) {
            if (group.members.contains(user)) {
                joined.add(group);
            }
        }
        return joined;
    }

    /**
     * Members other than the owner, pageSize at a time; the cursor is the index of the next member.
     */
    public synchronized EMCursorResult<String> fetchGroupMembers(String groupId, String cursor, int pageSize)
            throws HyphenateException {
        EMGroup group = getGroupFromServer(groupId);
        List<String> members = new ArrayList<>(group.members);
        members.remove(group.owner);
        int start = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int end = Math.min(members.size(), start + pageSize);
        List<String> page = new ArrayList<>(members.subList(Math.min(start, end), end));
        return new EMCursorResult<>(page, end < members.size() ? String.valueOf(end) : "");
    }

    private String signedInUser() throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            throw new HyphenateException(201, "not logged in");
        }
        return user;
    }
}
