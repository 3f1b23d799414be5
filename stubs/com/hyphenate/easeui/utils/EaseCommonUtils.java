// Stand-in for the EaseUI library's EaseCommonUtils: sets the letter a contact is sorted and grouped under, and gives
// the digest of a message that the chat rows and the conversation list show.
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.domain.EaseUser;

import org.json.JSONException;
import org.json.JSONObject;

public class EaseCommonUtils {
    /** The kinds of the app's cards, by message type 4-9 (see HKEaseMobUtil and the chat's send paths). */
    private static final String[] CARD_KINDS = {"链接", "彩云", "问诊问卷", "健康宣教", "收藏", "随访计划"};

    /**
     * A voice note's length, else the text; the app's JSON bodies {"type":…,"data":…} show their data (a card shows
     * its kind and title).
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message.getType() == EMMessage.Type.VOICE) {
            return "[语音] " + ((EMVoiceMessageBody) message.getBody()).getLength() + "\"";
        }
        String text = ((EMTextMessageBody) message.getBody()).getMessage();
        try {
            JSONObject body = new JSONObject(text);
            Object data = body.get("data");
            int type = body.optInt("type");
            return !(data instanceof JSONObject) ? String.valueOf(data)
                    : "[" + (type >= 4 && type <= 9 ? CARD_KINDS[type - 4] : "卡片") + "] " + ((JSONObject) data).optString("title");
        } catch (JSONException e) {
            return text;
        }
    }

    /**
     * The upper-cased first letter of the nickname (or user name); "#" when that is not a Latin letter.
     */
    public static void setUserInitialLetter(EaseUser user) {
        String name = user.getNickname();
        String letter = "#";
        if (name != null && !name.isEmpty()) {
            char first = Character.toUpperCase(name.charAt(0));
            if (first >= 'A' && first <= 'Z') {
                letter = String.valueOf(first);
            }
        }
        user.setInitialLetter(letter);
    }
}
