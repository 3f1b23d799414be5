// Stand-in for the EaseMob IM SDK's chat manager: keeps each signed-in user's conversations in memory. A sent message is
// stored in the conversation with its "to"; one addressed to the signed-in user is also received: it stays unread and
// reaches the message listeners and is kept in the conversation with its sender, as that side sees it (no other side runs in this process).
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Conversations live in memory for the whole process, so there is nothing to load.
     */
    public void loadAllConversations() {
    }

    public synchronized EMConversation getConversation(String id) {
        return conversations().get(id);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<>(conversations());
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void sendMessage(EMMessage message) {
        boolean toMe = message.getTo() != null && message.getTo().equals(EMClient.getInstance().getCurrentUser());
        synchronized (this) {
            String with = toMe ? message.getFrom() : message.getTo();
            EMConversation conversation = conversations().get(with);
            if (conversation == null) {
                conversation = new EMConversation();
                conversations().put(with, conversation);
            }
            conversation.appendMessage(message, toMe);
        }
        if (toMe) {
            for (EMMessageListener listener : listeners) {
                List<EMMessage> received = new ArrayList<>();
                received.add(message);
                listener.onMessageReceived(received);
            }
        }
    }

    private Map<String, EMConversation> conversations() {
        String user = EMClient.getInstance().getCurrentUser();
        Map<String, EMConversation> conversations = conversationsByUser.get(user);
        if (conversations == null) {
            conversations = new HashMap<>();
            conversationsByUser.put(user, conversations);
        }
        return conversations;
    }
}
