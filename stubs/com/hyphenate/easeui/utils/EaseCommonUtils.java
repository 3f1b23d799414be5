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
    /**
     * A voice note's length, else the text; the app's JSON bodies {"type":…,"data":…} show their data (a card shows
     * its title).
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message.getType() == EMMessage.Type.VOICE) {
            return "[语音] " + ((EMVoiceMessageBody) message.getBody()).getLength() + "\"";
        }
        String text = ((EMTextMessageBody) message.getBody()).getMessage();
        try {
            Object data = new JSONObject(text).get("data");
            return data instanceof JSONObject ? ((JSONObject) data).optString("title") : String.valueOf(data);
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
