/*
 * Implements OnIMListener with empty callbacks, so kick-off events, single messages and offline
 * message lists all arrive and are ignored.
 */
package com.hk1949.jkhydoc.im.mock;

import com.hk1949.jkhydoc.im.HKMessage;
import com.hk1949.jkhydoc.im.OnIMListener;

import java.util.List;

public class MockIMListener implements OnIMListener {
    @Override
    public void onKickOff() {

    }

    @Override
    public void onReceiveMessage(HKMessage msg) {

    }

    @Override
    public void onReceiveOfflineMessage(List<HKMessage> msgs) {

    }
}
