/*
 * Static helpers that wrap app payloads in a ChatMessage with an integer type and data, serialize
 * it with DataParser as a text message body, and send it through EaseMob. Every message sent here
 * carries the local user's nickname and avatar attributes, which the receiving listener stores.
 * When a chat fragment is given it does the sending, otherwise the chat manager is called
 * directly. The is*Message checks read the type field back out of a text body's JSON, and
 * getUrlMessage parses the full payload.
 */
package com.hk1949.jkhydoc.im.easemob;

import com.hk1949.baselib.dataparse.DataParser;
import com.hk1949.baselib.dataparse.DataParserFactory;
import com.hk1949.baselib.dataparse.json.GenericTypeWrapper;
import com.hk1949.jkhydoc.im.IMUtil;
import com.hk1949.jkhydoc.im.data.model.ChatMessage;
import com.hk1949.jkhydoc.im.data.model.ChatPerson;
import com.hk1949.jkhydoc.im.data.model.UrlMessage;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HKEaseMobUtil {
    public static void sendHKCloudMessage(HKEaseMobChatFragment fragment, String toChatUsername,
                                          UrlMessage msg) {
        DataParser dataParser = DataParserFactory.getDataParser();
        ChatMessage<UrlMessage> chatMessage = new ChatMessage<>();
        // Code 5 is the value isCloudMessage tests for.
        chatMessage.setType(5);
        chatMessage.setData(msg);
        EMMessage message = EMMessage.createTxtSendMessage(dataParser.toDataStr(chatMessage), toChatUsername);
        ChatPerson chatPerson = IMUtil.getLocalPersonInfo();
        message.setAttribute("nickname", chatPerson.getNickname());
        message.setAttribute("avatar", chatPerson.getAvatar());
        if (fragment == null) {
            sendMessage(message);
        } else {
            // Cloud messages always pass false for isDelete.
            fragment.sendMessage(message, false);
        }
    }

    public static void sendHKUrlMessage(HKEaseMobChatFragment fragment, int type, boolean isDelete,
                                        String toChatUsername, UrlMessage msg, boolean isGroup) {
        DataParser dataParser = DataParserFactory.getDataParser();
        ChatMessage<UrlMessage> chatMessage = new ChatMessage<>();
        chatMessage.setType(type);
        chatMessage.setData(msg);
        EMMessage message = EMMessage.createTxtSendMessage(dataParser.toDataStr(chatMessage), toChatUsername);
        if (isGroup) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        ChatPerson chatPerson = IMUtil.getLocalPersonInfo();
        message.setAttribute("nickname", chatPerson.getNickname());
        message.setAttribute("avatar", chatPerson.getAvatar());
        if (fragment == null) {
            sendMessage(message);
        } else {
            fragment.sendMessage(message, isDelete);
        }
        // The message has already been handed off above, and is then removed from the local
        // conversation by id so it does not stay in local history.
        if (isDelete) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(
                    toChatUsername);
            conversation.removeMessage(message.getMsgId());
        }
    }

    public static void sendHKTextMessage(HKEaseMobChatFragment fragment,
                                         String toChatUsername, int chatType, boolean isDelete,
                                         String content) {
        DataParser dataParser = DataParserFactory.getDataParser();
        ChatMessage<String> chatMessage = new ChatMessage<>();
        chatMessage.setType(0);
        chatMessage.setData(content);
        // The "client01" recipient gets the raw content rather than the JSON wrapper, plus a
        // "weichat" attribute holding a visitor object with nickname and phone; chatType is
        // ignored in this branch.
        if (toChatUsername.equals("client01")) {
            EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
            ChatPerson chatPerson = IMUtil.getLocalPersonInfo();
            message.setAttribute("nickname", chatPerson.getNickname());
            message.setAttribute("avatar", chatPerson.getAvatar());
            try {
                JSONObject map_user = new JSONObject();
                map_user.put("userNickname", chatPerson.getNickname());
                map_user.put("phone", chatPerson.getPhone());
                JSONObject map = new JSONObject();
                map.put("visitor", map_user);
                message.setAttribute("weichat", map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (fragment == null) {
                sendMessage(message);
            } else {
                fragment.sendMessage(message, isDelete);
            }
        } else {
            EMMessage message = EMMessage.createTxtSendMessage(dataParser.toDataStr(chatMessage), toChatUsername);
            // Only chatType 2 makes a group message; any other value leaves the SDK's default chat
            // type.
            if (chatType == 2) {
                message.setChatType(EMMessage.ChatType.GroupChat);
            }
            ChatPerson chatPerson = IMUtil.getLocalPersonInfo();
            message.setAttribute("nickname", chatPerson.getNickname());
            message.setAttribute("avatar", chatPerson.getAvatar());
            if (fragment == null) {
                sendMessage(message);
            } else {
                fragment.sendMessage(message, isDelete);
            }
        }
    }

    public static boolean isUrlMessage(EMMessage message) {
        int type = getHKMessageType(message);
        // Code 4 marks a URL message, the same code callers of sendHKUrlMessage pass as type.
        if (type == 4) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isQuestonMessage(EMMessage message) {
        int type = getHKMessageType(message);
        return type == 6;
    }

    public static boolean isHealthMessage(EMMessage message) {
        int type = getHKMessageType(message);
        return type == 7;
    }

    public static boolean isFavoriteMessage(EMMessage message) {
        int type = getHKMessageType(message);
        return type == 8;
    }

    public static boolean isCloudMessage(EMMessage message) {
        int type = getHKMessageType(message);
        return type == 5;
    }

    public static boolean isPlanMessage(EMMessage message) {
        int type = getHKMessageType(message);
        return type == 9;
    }

    public static UrlMessage getUrlMessage(EMMessage message) {
        // The body must be a text body whose JSON fits ChatMessage<UrlMessage>; the result is
        // whatever data the parser filled in.
        EMTextMessageBody messageBody = (EMTextMessageBody) message.getBody();
        String msg = messageBody.getMessage();
        DataParser dataParser = DataParserFactory.getDataParser();
        ChatMessage<UrlMessage> chatMessage = (ChatMessage) dataParser.parseObject(msg,
                new GenericTypeWrapper<ChatMessage<UrlMessage>>() {
                }.getType());

        return chatMessage.getData();
    }

    private static int getHKMessageType(EMMessage message) {
        // Stays -1 for non-text messages, bodies that are not JSON, or JSON without an integer
        // "type". A plain "hello" body throws JSONException and returns -1, so every is*Message
        // check gives false.
        int type = -1;
        if (message.getType() == EMMessage.Type.TXT) {
            EMTextMessageBody messageBody = (EMTextMessageBody) message.getBody();
            String json = messageBody.getMessage();
            try {
                JSONObject jsonObject = new JSONObject(json);
                type = jsonObject.getInt("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return type;
    }

    private static void sendMessage(EMMessage message) {
        // A null message is ignored rather than passed to the SDK.
        if (message != null) {
            EMClient.getInstance().chatManager().sendMessage(message);
        }
    }
}
