// Stand-in for the EaseMob IM SDK's EMConversation: the messages with one user or group, kept in memory in sending
// order; received messages stay unread until the conversation is marked read (the chat screen does so when shown).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EMConversation {
    private final List<EMMessage> messages = new ArrayList<>();
    private final Set<String> unreadIds = new HashSet<>();

    synchronized void appendMessage(EMMessage message, boolean unread) {
        messages.add(message);
        if (unread) {
            unreadIds.add(message.getMsgId());
        }
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        return unreadIds.size();
    }

    public synchronized void markAllMessagesAsRead() {
        unreadIds.clear();
    }

    public synchronized void removeMessage(String msgId) {
        unreadIds.remove(msgId);
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                messages.remove(i);
                return;
            }
        }
    }
}
