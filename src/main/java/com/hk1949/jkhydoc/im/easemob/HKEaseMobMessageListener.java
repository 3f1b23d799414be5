/*
 * Receives chat messages from the Hyphenate (EaseMob) SDK, stores each sender's avatar and
 * nickname attributes through IMEaseMobImpl, and groups the messages by sender id in an in-memory
 * map. The map grows across calls until clearOldMessage empties it. After each non-empty batch,
 * one summary notification counts senders and messages across the whole map, with sound and
 * vibration taken from the "msgSet" preferences. The last message of the batch is then converted
 * by IMEaseMobImpl.createMessage and handed to the OnIMListener, if one is set. The other SDK
 * callbacks only log.
 */
package com.hk1949.jkhydoc.im.easemob;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.consultation.ui.activity.MyConsultationActivity;
import com.hk1949.jkhydoc.im.OnIMListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HKEaseMobMessageListener implements EMMessageListener {

    private Context applicationContext;
    private OnIMListener onIMListener;
    /**
     * Keyed by sender id from getFrom, each list holding that sender's messages in arrival order;
     * onMessageReceived only adds, so totals accumulate over batches.
     */
    private Map<String, List<EMMessage>> fromMessages;
    private SharedPreferences sharedPreferences;

    public HKEaseMobMessageListener(Context applicationContext,
                                    OnIMListener onIMListener) {
        this.applicationContext = applicationContext;
        this.onIMListener = onIMListener;
        fromMessages = new HashMap<>();
    }

    @Override
    public void onMessageReceived(List<EMMessage> list) {
        Log.e("O_O", "onMessageReceived ");
        // Re-read on every callback, before the empty check, and kept in the field so
        // sendNotification sees the current sound and vibrate settings.
        sharedPreferences = applicationContext.getSharedPreferences("msgSet",
                Context.MODE_PRIVATE);
        if (list == null || list.isEmpty()) {
            return;
        } else {
            for (int i = 0; i < list.size(); i++) {
                EMMessage emMessage = list.get(i);
                String avatar = emMessage.getStringAttribute("avatar", null);
                if (avatar != null) {
                    IMEaseMobImpl.getInstance(applicationContext).putAvatar(
                            emMessage.getFrom(), avatar);
                }
                String nickname = emMessage.getStringAttribute("nickname", null);
                if (nickname != null) {
                    IMEaseMobImpl.getInstance(applicationContext).putNickname(
                            emMessage.getFrom(), nickname);
                }
                Log.e("O_O", emMessage.toString());
                // Grouping example: with an empty map, a batch from A, B, A leaves A mapped to two
                // messages and B to one.
                List<EMMessage> messageList = fromMessages.get(emMessage
                        .getFrom());
                if (messageList == null) {
                    messageList = new ArrayList<>();
                    fromMessages.put(emMessage.getFrom(), messageList);
                }
                messageList.add(emMessage);
            }
            Log.e("O_O", "fromMessages.size()  " + fromMessages.size());
            // Counts come from the whole accumulated map, not just this batch, so earlier unread
            // senders stay in the summary.
            sendNotification(fromMessages);
            if (onIMListener != null) {
                Log.e("O_O", "onIMListener.onReceiveMessage");
                // Only the batch's final message is reported; the empty check above guarantees
                // size() - 1 is a valid index.
                onIMListener.onReceiveMessage(IMEaseMobImpl.getInstance(applicationContext)
                        .createMessage(list.get(list.size() - 1)));
            }
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {
        Log.e("O_O", "onCmdMessageReceived ");
    }

    @Override
    public void onMessageRead(List<EMMessage> list) {
        Log.e("O_O", "onMessageRead ");
    }

    @Override
    public void onMessageDelivered(List<EMMessage> list) {
        Log.e("O_O", "onMessageDelivered ");
    }

    @Override
    public void onMessageChanged(EMMessage emMessage, Object o) {
        Log.e("O_O", "onMessageChanged ");
    }

    private void sendNotification(Map<String, List<EMMessage>> fromMessages) {
        // Total messages over all senders; for A with 2 and B with 1 this gives 3.
        int number = 0;
        for (Map.Entry<String, List<EMMessage>> fromMessage : fromMessages
                .entrySet()) {
            if (fromMessage.getValue() != null
                    && !fromMessage.getValue().isEmpty()) {
                number += fromMessage.getValue().size();
            }
        }
        // Missing keys count as enabled. Sound on and vibrate on gives DEFAULT_ALL, sound off and
        // vibrate off gives DEFAULT_LIGHTS, sound off alone gives DEFAULT_VIBRATE, vibrate off
        // alone gives DEFAULT_SOUND.
        int NOTIFICATION = Notification.DEFAULT_ALL;
        if (sharedPreferences != null
                && !sharedPreferences.getBoolean("sound", true)) {
            if (sharedPreferences != null
                    && !sharedPreferences.getBoolean("vibrate", true)) {
                NOTIFICATION = Notification.DEFAULT_LIGHTS;
            } else
                NOTIFICATION = Notification.DEFAULT_VIBRATE;
        } else if (sharedPreferences != null
                && !sharedPreferences.getBoolean("vibrate", true))
            NOTIFICATION = Notification.DEFAULT_SOUND;
        Log.e("WR", "NOTIFICATION:" + NOTIFICATION);
        // The text reports the sender count, then the message count; with A mapped to 2 and B to 1
        // it reads 2 contacts and 3 messages.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                applicationContext)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setDefaults(NOTIFICATION).setAutoCancel(true)
                .setContentTitle(applicationContext.getResources().getString(R.string.app_name))
                .setContentText(
                        fromMessages.size() + "个联系人发来" + number
                                + "条消息");

        Intent targetIntent = new Intent(applicationContext,
                MyConsultationActivity.class);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every summary reuse one PendingIntent
        // rather than creating new ones.
        PendingIntent contentIntent = PendingIntent.getActivity(
                applicationContext, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        NotificationManager mNotificationManager = (NotificationManager) applicationContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is the app name's hash, a fixed value, so each new summary replaces the previous
        // one instead of stacking.
        mNotificationManager.notify(applicationContext.getResources()
                .getString(R.string.app_name).hashCode(), mBuilder.build());
    }

    /**
     * Per-sender notification. It needs a non-empty message list and a user from EaseUI's profile
     * provider for the key. Title is that user's nickname, text is the newest message body, and
     * the badge number is the list size.
     */
    private void sendNotification(Map.Entry<String, List<EMMessage>> fromMessage) {
        Log.e("O_O", "id : " + fromMessage.getKey().hashCode() + "   from : "
                + fromMessage.getValue().get(0).getFrom() + "  body : "
                + fromMessage.getValue().get(0).getBody().toString() + "  number : "
                + fromMessage.getValue().size());
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                applicationContext)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentTitle(
                        EaseUI.getInstance().getUserProfileProvider()
                                .getUser(fromMessage.getKey()).getNickname())
                .setContentText(
                        fromMessage
                                .getValue()
                                .get(fromMessage.getValue().size() - 1)
                                .getBody().toString()).setNumber(fromMessage.getValue().size());

        Intent targetIntent = new Intent(applicationContext,
                HKEaseMobChatActivity.class);
        targetIntent.putExtra(
                "key_chat_with",
                fromMessage.getKey());
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder
                .create(applicationContext);
        // Builds the back stack from the chat activity's declared parents, so Back from the opened
        // chat goes to its parent screen.
        stackBuilder.addParentStack(HKEaseMobChatActivity.class);
        stackBuilder.addNextIntent(targetIntent);
        PendingIntent contentIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        NotificationManager mNotificationManager = (NotificationManager) applicationContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Using the sender id's hash as the id keeps one notification per sender, each replaced on
        // update.
        mNotificationManager.notify(fromMessage.getKey().hashCode(),
                mBuilder.build());
    }

    /**
     * Can replace the listener given to the constructor, or pass null to stop forwarding.
     */
    public void setOnIMListener(OnIMListener onIMListener) {
        this.onIMListener = onIMListener;
    }

    /**
     * Empties the per-sender map so the next summary counts only messages received after this
     * call.
     */
    public void clearOldMessage() {
        fromMessages.clear();
    }
}
