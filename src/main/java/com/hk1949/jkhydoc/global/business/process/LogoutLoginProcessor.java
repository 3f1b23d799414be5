/*
 * Switches the app between logged-out and logged-in state through static calls on shared
 * singletons: the guide-mode flag in AppConfig, the user manager, the IM proxy, the EMClient
 * session and the holder of pending JSON requests. Logging out resets all of them. A network login
 * stores the token and the user, as both current and main person, through a new
 * GlobalConfigRequester before it clears guide mode. A local login only clears guide mode.
 */
package com.hk1949.jkhydoc.global.business.process;

import android.content.Context;
import android.util.Log;

import com.hk1949.jkhydoc.base.AppConfig;
import com.hk1949.jkhydoc.global.business.request.GlobalConfigRequester;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.im.IMFactoryProxy;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.request.JsonRequestProxyHolder;
import com.hyphenate.chat.EMClient;

public class LogoutLoginProcessor {
    public static void logout(Context context) {
        AppConfig.setGuideMode(true);
        UserManager.getInstance().clearInfo();
        IMFactoryProxy.getInstance().getIMProxy(context).stop();

        EMClient.getInstance().logout(true, null);

        Log.e("O_O", "logout, cancel request number : " + JsonRequestProxyHolder.getInstance().getAll().size());
        // Each pending request is cancelled and null slots are skipped. The list is then emptied
        // so that no request from the old session stays held.
        for (int i = 0; i < JsonRequestProxyHolder.getInstance().getAll().size(); i++) {
            if (null != JsonRequestProxyHolder.getInstance().getAll().get(i)) {
                JsonRequestProxyHolder.getInstance().getAll().get(i).cancel();
            }
        }
        JsonRequestProxyHolder.getInstance().getAll().clear();
    }

    public static void loginFromNetwork(Context context, String token, DoctorBean loginUser) {
        GlobalConfigRequester configRequester = new GlobalConfigRequester();
        configRequester.setToken(context, token);
        configRequester.setCurrentPerson(loginUser);
        configRequester.setMainPerson(loginUser);
        AppConfig.setGuideMode(false);
    }

    public static void loginFromLocal(Context context) {
        AppConfig.setGuideMode(false);
    }
}
