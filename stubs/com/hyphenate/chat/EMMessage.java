// Stand-in for the EaseMob IM SDK's EMMessage: a message from the signed-in user to a user or group, with its body and
// string attributes (a JSON attribute is kept as its text, which is how ext() hands it back).
package com.hyphenate.chat;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The chat type is only stored and printed by toString: sending looks at the "to" id alone,
 * whereas the SDK delivers a GroupChat message to the group's members.
 */
public class EMMessage {
    public enum Type {TXT, IMAGE, VIDEO, VOICE}

    public enum ChatType {Chat, GroupChat}

    private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

    private final String msgId = String.valueOf(lastId.incrementAndGet());
    private String from;
    private final String to;
    private final long msgTime = System.currentTimeMillis();
    private final Type type;
    private final EMMessageBody body;
    private final Map<String, Object> attributes = new HashMap<>();
    private ChatType chatType = ChatType.Chat;

    private EMMessage(Type type, EMMessageBody body, String to) {
        this.type = type;
        this.body = body;
        this.to = to;
        from = EMClient.getInstance().getCurrentUser();
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(Type.TXT, new EMTextMessageBody(content), to);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        return new EMMessage(Type.VOICE, new EMVoiceMessageBody(filePath, timeLength), to);
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value.toString());
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public Map<String, Object> ext() {
        return new HashMap<>(attributes);
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", chatType:" + chatType + ", body:" + body + "}";
    }
}
