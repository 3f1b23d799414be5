/*
 * Defines the chat service that callers start and stop, hook listeners into, and use to open text,
 * audio, video, group and customer-service chat screens. OnIMListenerImpl sends received messages
 * out as a local broadcast, using the action and extra key declared here.
 */
package com.hk1949.jkhydoc.im;

import com.hk1949.jkhydoc.im.data.model.ChatPerson;
import com.hk1949.jkhydoc.module.message.bean.UrlSendBean;

public interface IM {
    /**
     * Broadcast action that OnIMListenerImpl sends for both live and offline messages.
     */
    String ACTION_RECEIVE_MESSAGE = "im_action_receive_message";
    /**
     * Extra key for an ArrayList of HKMessage; the list may be empty but never contains null
     * entries.
     */
    String KEY_MESSAGES = "im_key_messages";

    /**
     * 启动即时通讯服务
     */
    void start();

    /**
     * 停止即时通讯服务
     */
    void stop();

    /**
     * 设置不同类型的回掉
     */
    void setOnChatEventListener(OnChatEventListener listener);

    void setOnIMListener(OnIMListener listener);


    /**
     * 启动单聊的聊天界面
     */
    void startTextSingleChat(String patientIDNumber, ChatPerson mSourcePatient);

    void startTextGroupSendChat(String hygIds, ChatPerson mSourcePatient, String from, String title,UrlSendBean mUrlSendBean);

    void startTextGroupChat(String s, String groupName);

    void startCustomerServiceTextSingleChat(String s, ChatPerson chatPerson);

    void startAudioSingleChat(String patientIDNumber, ChatPerson mSourcePatient);

    void startVideoSingleChat(String patientIDNumber, ChatPerson mSourcePatient);

    void startVideoGroupChat(String groupNum);
}
