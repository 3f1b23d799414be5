// Stand-in for the EaseMob IM SDK's EMGroup: a group's id, name, owner, members and extension text.
package com.hyphenate.chat;

import java.util.List;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String extension;
    final String owner;
    final List<String> members;

    EMGroup(String groupId, String groupName, String extension, String owner, List<String> members) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.extension = extension;
        this.owner = owner;
        this.members = members;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getExtension() {
        return extension;
    }
}
