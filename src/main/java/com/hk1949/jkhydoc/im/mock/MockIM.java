/*
 * Implements IM with methods that all have empty bodies. Starting, stopping, and every text,
 * audio, video, group or customer service chat call returns at once without opening anything or
 * keeping any state.
 */
package com.hk1949.jkhydoc.im.mock;

import com.hk1949.jkhydoc.im.IM;
import com.hk1949.jkhydoc.im.OnChatEventListener;
import com.hk1949.jkhydoc.im.OnIMListener;
import com.hk1949.jkhydoc.im.data.model.ChatPerson;
import com.hk1949.jkhydoc.module.message.bean.UrlSendBean;

public class MockIM implements IM {
    @Override
    public void start() {

    }

    @Override
    public void startTextSingleChat(String chatObjectId, ChatPerson extra) {

    }

    @Override
    public void startVideoSingleChat(String chatObjectId, ChatPerson chatPerson) {

    }

    @Override
    public void startAudioSingleChat(String chatObjectId, ChatPerson chatPerson) {

    }

    @Override
    public void startTextGroupChat(String chatGroupId, String title) {

    }

    /**
     * Every group-send argument, including the UrlSendBean, is ignored, and nothing is sent.
     */
    @Override
    public void startTextGroupSendChat(String chatObjectId, ChatPerson chatPerson, String title, String groupInfo, UrlSendBean urlSendBean) {

    }

    @Override
    public void startVideoGroupChat(String chatGroupId) {

    }

    @Override
    public void stop() {

    }

    /**
     * The listener is not stored, so no kick-off or message callback can ever reach it; the chat
     * event listener below is dropped the same way.
     */
    @Override
    public void setOnIMListener(OnIMListener onIMListener) {

    }

    @Override
    public void setOnChatEventListener(OnChatEventListener onChatEventListener) {

    }

    @Override
    public void startCustomerServiceTextSingleChat(String chatObjectId, ChatPerson chatPerson) {

    }
}
