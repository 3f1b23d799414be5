/*
 * Collects string constants for the messaging module on top of those inherited from EaseConstant,
 * so callers can reach both sets through this one class.
 */
package com.hk1949.jkhydoc.module.message;

import com.hyphenate.easeui.EaseConstant;

/**
 * 常量
 */

public class Constant extends EaseConstant {

    /**
     * Values are plain strings, so code comparing against them should use equals rather than
     * identity.
     */
    public static final String ACCOUNT_CONFLICT = "conflict";

    public static final String ACCOUNT_REMOVED = "account_removed";

    public static final String GROUP_USERNAME = "item_groups";

    public static final String CHAT_ROOM = "item_chatroom";

    public static final String CHAT_ROBOT = "item_robots";

    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";

    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";

}
