/*
 * Receives title and avatar clicks from single and group chat screens, with the IM user or group
 * ID plus the sender of the clicked message.
 */
package com.hk1949.jkhydoc.im;

import android.content.Context;

public interface OnChatEventListener {
    void onSingleChatTitleClick(String destIMUserId, Context context);

    void onGroupChatTitleClick(String groupId, Context context);

    void onSingleChatAvatarClick(String sendMessageFrom, String destIMUserId, Context context);

    void onGroupChatAvatarClick(String sendMessageFrom, String groupId, Context context);
}
