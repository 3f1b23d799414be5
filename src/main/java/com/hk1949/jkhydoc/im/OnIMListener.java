/*
 * Callbacks for incoming live messages, offline message batches and a forced logout.
 */
package com.hk1949.jkhydoc.im;

import android.support.annotation.UiThread;

import java.util.List;

public interface OnIMListener {
    void onReceiveMessage(HKMessage hkMessage);

    /**
     * Must be called on the main thread because implementations show UI and start activities.
     */
    @UiThread
    void onKickOff();

    void onReceiveOfflineMessage(List<HKMessage> hkMessages);
}
