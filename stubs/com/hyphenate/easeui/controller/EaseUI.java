// Stand-in for the EaseUI library's EaseUI: the singleton that holds the providers the app gives to the chat screens.
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * init here only keeps the application context and ignores the options, unlike EaseUI, whose init
 * also starts the IM client with them.
 */
public class EaseUI {
    private static final EaseUI instance = new EaseUI();

    private Context appContext;
    private EaseUserProfileProvider userProfileProvider;
    private EaseSettingsProvider settingsProvider;

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(EMMessage message);

        boolean isMsgSoundAllowed(EMMessage message);

        boolean isMsgVibrateAllowed(EMMessage message);

        boolean isSpeakerOpened();
    }

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        appContext = context.getApplicationContext();
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProfileProvider) {
        this.userProfileProvider = userProfileProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProfileProvider;
    }

    public void setSettingsProvider(EaseSettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }
}
