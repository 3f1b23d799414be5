// Stand-in for the EaseMob IM SDK's EMCallStateChangeListener: told each state a call goes through.
package com.hyphenate.chat;

public interface EMCallStateChangeListener {
    enum CallState {CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED, NETWORK_UNSTABLE}

    enum CallError {ERROR_NONE, ERROR_NO_DATA}

    void onCallStateChanged(CallState callState, CallError error);
}
