/*
 * Reads unread counts and the latest message for a single contact or group, and the unread total
 * across all chats.
 */
package com.hk1949.jkhydoc.im;

import android.content.Context;
import android.support.annotation.Nullable;

public interface MessageQuery {
    int getUnreadMessageNum(Context context, String contactId, boolean isGroupChat);
    /**
     * Returns null when the contact or group has no message to show.
     */
    @Nullable
    HKMessage getLastMessage(Context context, String contactId, boolean isGroupChat);

    /**
     * 获取所有未读消息的数量
     */
    int getAllUnreadMessageNum(Context context);
}
