/*
 * Turns IM events into app actions. Live and offline messages are both sent as a local broadcast
 * under IM.ACTION_RECEIVE_MESSAGE carrying an ArrayList of HKMessage. A kick-off logs the user out
 * fully and returns to login. The application context and IM proxy passed in are kept for the
 * kick-off path.
 */
package com.hk1949.jkhydoc.im;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.hk1949.jkhydoc.activity.LoginActivity;
import com.hk1949.jkhydoc.base.BaseApplication;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class OnIMListenerImpl implements OnIMListener {
    private Context applicationContext;
    private IM imProxy;

    public OnIMListenerImpl(Context applicationContext, IM imProxy) {
        this.applicationContext = applicationContext;
        this.imProxy = imProxy;
    }

    @Override
    public void onKickOff() {
        ToastFactory.showToast(applicationContext, "该账号已在另一台设备登陆！");
        // User info is cleared before stopping IM and closing screens, so no restarted screen sees
        // the old login.
        UserManager.getInstance(applicationContext).clearInfo();
        imProxy.stop();
        ActivityUtil.removeAllActivity();
        Intent intent = new Intent();
        intent.setClass(applicationContext, LoginActivity.class);
        // Starting an activity from an application context requires FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    @Override
    public void onReceiveMessage(HKMessage msg) {
        Intent intent = new Intent(IM.ACTION_RECEIVE_MESSAGE);
        ArrayList<HKMessage> ms = new ArrayList<>();
        // A null message still sends a broadcast, but with an empty list.
        if (msg != null) {
            ms.add(msg);
        }
        intent.putExtra(IM.KEY_MESSAGES, ms);
        // Uses the BaseApplication instance rather than the stored context, so receivers must
        // register on that same LocalBroadcastManager.
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void onReceiveOfflineMessage(List<HKMessage> msgs) {
        Intent intent = new Intent(IM.ACTION_RECEIVE_MESSAGE);
        ArrayList<HKMessage> ms = new ArrayList<>();
        // Null entries are dropped, so a batch of three with one null sends two messages; a null
        // list throws here.
        for (int i = 0; i < msgs.size(); i++) {
            if (msgs.get(i) != null) {
                ms.add(msgs.get(i));
            }
        }
        intent.putExtra(IM.KEY_MESSAGES, ms);
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
    }

}
