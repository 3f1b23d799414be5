// Stand-in for the EaseMob IM SDK's call manager: one call at a time, whose state changes reach the call listeners on
// the main thread. A placed call goes CONNECTING, then CONNECTED (the far end rings) until it is answered (ACCEPTED) or
// ended (DISCONNECTED). A call placed to the signed-in user rings here: the incoming-call broadcast is sent.
package com.hyphenate.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMCallSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Carries no audio or video: setSurfaceView, switchCamera and pause/resumeVoiceTransfer only store
 * fields, whereas the SDK renders the streams, swaps the camera and stops sending voice. Call
 * states are posted to the main thread, unlike the SDK, which calls these listeners on a thread of
 * its own.
 */
public class EMCallManager {
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private EMCallSession session;
    private boolean voicePaused;
    private boolean frontCamera = true;
    private EMCallSurfaceView localSurface;
    private EMCallSurfaceView oppositeSurface;

    EMCallManager() {
    }

    public String getIncomingCallBroadcastAction() {
        return "com.hyphenate.action.incomingcall";
    }

    public synchronized EMCallSession getCurrentCallSession() {
        return session;
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    public void makeVoiceCall(String to, String ext) throws EMServiceNotReadyException {
        makeCall(to, ext, "voice");
    }

    public void makeVideoCall(String to, String ext) throws EMServiceNotReadyException {
        makeCall(to, ext, "video");
    }

    public synchronized void answerCall() throws EMNoActiveCallException {
        if (session == null) {
            throw new EMNoActiveCallException("no call to answer");
        }
        notifyState(CallState.ACCEPTED);
    }

    public synchronized void endCall() throws EMNoActiveCallException {
        if (session == null) {
            throw new EMNoActiveCallException("no call to end");
        }
        session = null;
        notifyState(CallState.DISCONNECTED);
    }

    public void pauseVoiceTransfer() throws HyphenateException {
        voicePaused = true;
    }

    public void resumeVoiceTransfer() throws HyphenateException {
        voicePaused = false;
    }

    public void setSurfaceView(EMCallSurfaceView localSurface, EMCallSurfaceView oppositeSurface) {
        this.localSurface = localSurface;
        this.oppositeSurface = oppositeSurface;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    private synchronized void makeCall(String to, String ext, String type) throws EMServiceNotReadyException {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            throw new EMServiceNotReadyException("not logged in");
        }
        if (session != null) {
            throw new EMServiceNotReadyException("a call is already in progress");
        }
        session = new EMCallSession(ext);
        notifyState(CallState.CONNECTING);
        notifyState(CallState.CONNECTED);
        Context context = EMClient.getInstance().getContext();
        if (user.equals(to) && context != null) {
            Intent intent = new Intent(getIncomingCallBroadcastAction());
            intent.setPackage(context.getPackageName());
            intent.putExtra("from", user);
            intent.putExtra("type", type);
            context.sendBroadcast(intent);
        }
    }

    private void notifyState(final CallState state) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (EMCallStateChangeListener listener : listeners) {
                listener.onCallStateChanged(state, CallError.ERROR_NONE);
            }
        });
    }
}
