// Stand-in for the app's customised EaseUI fork's EaseChatFragment: the chat screen. Arguments "userId" (the user or
// group chatted with) and "chatType" (1 single, 2 group). Shows the conversation's messages in a list (marking them
// read) and sends what is typed, recorded or picked in the input menu; the fork's public sendMessage(EMMessage,
// boolean isDelete) sends a message and, with isDelete, keeps no local copy of it.
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseVoiceRecorderView;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.io.IOException;
import java.util.List;

/**
 * Messages show as plain two-line rows (sender, digest), unlike EaseUI's chat screen, which draws
 * chat rows with avatars and bubbles. This class calls only onSetMessageAttributes,
 * onMessageBubbleClick and onMessageBubbleLongClick on the helper. Its other callbacks (details,
 * avatar clicks, extend menu items, custom chat rows) are never called here, though EaseUI calls
 * them.
 */
public class EaseChatFragment extends Fragment {
    public interface EaseChatFragmentHelper {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    protected String toChatUsername;
    protected int chatType;
    protected EaseChatInputMenu inputMenu;
    protected EaseVoiceRecorderView voiceRecorderView;
    private TextView titleBar;
    private ListView messageList;
    private ArrayAdapter<EMMessage> adapter;
    private EaseChatFragmentHelper chatFragmentHelper;
    private MediaPlayer player;

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> refreshMessages());
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        // Read and delivery receipts leave the list as it is here, while EaseUI refreshes the list
        // on them.
        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        chatType = args.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = args.getString(EaseConstant.EXTRA_USER_ID);
        initView();
        setUpView();
    }

    protected void initView() {
        titleBar = getView().findViewById(R.id.ease_chat_title);
        messageList = getView().findViewById(R.id.ease_message_list);
        voiceRecorderView = getView().findViewById(R.id.ease_voice_recorder);
        inputMenu = getView().findViewById(R.id.ease_input_menu);
        registerExtendMenuItem();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername), false);
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event,
                        (path, length) -> sendVoiceMessage(path, length, false));
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
                sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode(), false);
            }
        });
    }

    protected void setUpView() {
        EaseUI.EaseUserProfileProvider profiles = EaseUI.getInstance().getUserProfileProvider();
        // A group's title here is its id, while EaseUI shows the group's name.
        titleBar.setText(chatType == EaseConstant.CHATTYPE_SINGLE && profiles != null
                ? profiles.getUser(toChatUsername).getNickname() : toChatUsername);
        adapter = new ArrayAdapter<EMMessage>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                EMMessage message = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(senderName(message));
                ((TextView) view.findViewById(android.R.id.text2)).setText(EaseCommonUtils.getMessageDigest(message, getActivity()));
                return view;
            }
        };
        messageList.setAdapter(adapter);
        messageList.setOnItemClickListener((parent, view, position, id) -> {
            EMMessage message = adapter.getItem(position);
            if (chatFragmentHelper == null || !chatFragmentHelper.onMessageBubbleClick(message)) {
                playVoice(message);
            }
        });
        messageList.setOnItemLongClickListener((parent, view, position, id) -> {
            if (chatFragmentHelper != null) {
                chatFragmentHelper.onMessageBubbleLongClick(adapter.getItem(position));
            }
            return true;
        });
        refreshMessages();
    }

    /**
     * Items the "+" menu offers besides those a subclass registers: none.
     */
    protected void registerExtendMenuItem() {
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    public void sendMessage(EMMessage message, boolean isDelete) {
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        if (isDelete) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getTo());
            if (conversation != null) {
                conversation.removeMessage(message.getMsgId());
            }
        }
        refreshMessages();
    }

    protected void sendVoiceMessage(String filePath, int length, boolean isDelete) {
        sendVoiceMessage(filePath, length, isDelete, toChatUsername);
    }

    protected void sendVoiceMessage(String filePath, int length, boolean isDelete, String to) {
        sendVoiceMessage(filePath, length, isDelete, to, false);
    }

    protected void sendVoiceMessage(String filePath, int length, boolean isDelete, String to, boolean isGroup) {
        EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, to);
        if (isGroup) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        sendMessage(message, isDelete);
    }

    protected void sendBigExpressionMessage(String name, String identityCode, boolean isDelete) {
        sendBigExpressionMessage(name, identityCode, isDelete, toChatUsername);
    }

    protected void sendBigExpressionMessage(String name, String identityCode, boolean isDelete, String to) {
        sendBigExpressionMessage(name, identityCode, isDelete, to, false);
    }

    protected void sendBigExpressionMessage(String name, String identityCode, boolean isDelete, String to,
                                            boolean isGroup) {
        EMMessage message = EMMessage.createTxtSendMessage("[" + name + "]", to);
        message.setAttribute(EaseConstant.MESSAGE_ATTR_IS_BIG_EXPRESSION, "true");
        message.setAttribute(EaseConstant.MESSAGE_ATTR_EXPRESSION_ID, identityCode);
        if (isGroup) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        sendMessage(message, isDelete);
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refreshMessages();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Shows every message the conversation holds in memory, while EaseUI loads a first page from
     * the database and more on pull-down.
     */
    private void refreshMessages() {
        if (adapter == null) {
            return;
        }
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        adapter.clear();
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
            adapter.addAll(conversation.getAllMessages());
        }
        messageList.setSelection(adapter.getCount() - 1);
    }

    private static String senderName(EMMessage message) {
        EaseUI.EaseUserProfileProvider profiles = EaseUI.getInstance().getUserProfileProvider();
        return profiles == null ? message.getFrom() : profiles.getUser(message.getFrom()).getNickname();
    }

    /**
     * Plays through the default MediaPlayer output and ignores the settings provider's speaker
     * choice, which EaseUI's voice player follows.
     */
    private void playVoice(EMMessage message) {
        if (message.getType() != EMMessage.Type.VOICE) {
            return;
        }
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Toast.makeText(getActivity(), "无法播放语音", Toast.LENGTH_SHORT).show();
        }
    }
}
