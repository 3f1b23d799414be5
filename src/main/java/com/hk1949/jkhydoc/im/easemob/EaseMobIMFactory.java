package com.hk1949.jkhydoc.im.easemob;

import android.content.Context;
import android.support.annotation.Nullable;

import com.hk1949.jkhydoc.im.HKMessage;
import com.hk1949.jkhydoc.im.IDConvertor;
import com.hk1949.jkhydoc.im.IM;
import com.hk1949.jkhydoc.im.IMFactory;
import com.hk1949.jkhydoc.im.MessageNotifier;
import com.hk1949.jkhydoc.im.MessageQuery;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

/**
 * The EaseMob IM layer: the IM is the IMEaseMobImpl singleton; queries read the SDK's local
 * conversations; the notifier resets the summary kept by the global message listener.
 */
public class EaseMobIMFactory implements IMFactory {
    private final IDConvertor idConvertor = new EaseMobIDConvertor();
    private final MessageQuery messageQuery = new EaseMobMessageQuery();
    private final MessageNotifier messageNotifier = new EaseMobMessageNotifier();

    @Override
    public IM getIMProxy(Context context) {
        return IMEaseMobImpl.getInstance(context);
    }

    @Override
    public MessageQuery getMessageQuery() {
        return messageQuery;
    }

    @Override
    public IDConvertor getIDConvertor() {
        return idConvertor;
    }

    @Override
    public MessageNotifier getMessageNotifier() {
        return messageNotifier;
    }

    private static class EaseMobMessageQuery implements MessageQuery {
        /**
         * EaseMob keeps single and group conversations under one id space, so isGroupChat is not
         * needed to find the conversation.
         */
        @Override
        public int getUnreadMessageNum(Context context, String contactId, boolean isGroupChat) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(contactId);
            return conversation == null ? 0 : conversation.getUnreadMsgCount();
        }

        @Nullable
        @Override
        public HKMessage getLastMessage(Context context, String contactId, boolean isGroupChat) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(contactId);
            if (conversation == null) {
                return null;
            }
            return IMEaseMobImpl.getInstance(context).createMessage(conversation.getLastMessage());
        }

        @Override
        public int getAllUnreadMessageNum(Context context) {
            return EMClient.getInstance().chatManager().getUnreadMessageCount();
        }
    }

    private static class EaseMobMessageNotifier implements MessageNotifier {
        /**
         * The next summary notification counts only messages received after this call.
         */
        @Override
        public void clearOldMessage(Context context) {
            ((HKEaseMobMessageListener) IMEaseMobImpl.getInstance(context).getGlobalMessageListener())
                    .clearOldMessage();
        }
    }
}
