/*
 * Runs a one-to-one voice call screen on the Hyphenate call manager, either placing the call or
 * waiting to answer one, depending on the launch type. onCreate reads the intent, wires the views
 * and registers one call state listener, then dials for outgoing calls. The listener drives the
 * status text, reveals the microphone and speaker toggles on ACCEPTED and starts a once-per-second
 * timer. onDestroy removes the listener and the timer and puts the audio mode and microphone back
 * to normal. Hang-up ends the call and, except after an error, leaves closing the screen to the
 * DISCONNECTED event.
 */
package com.hk1949.jkhydoc.im.easemob;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.im.IMUtil;
import com.hk1949.jkhydoc.im.data.model.ChatPerson;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;

public class HKEaseMobAudioCallActivity extends BaseActivity {

    /**
     * Launch type values read from the "key_video_type" extra; 0, the default for a missing extra,
     * makes verification fail.
     */
    public static final int TYPE_INCOMING = 1;
    public static final int TYPE_OUTGOING = 2;

    /**
     * Holds TYPE_INCOMING or TYPE_OUTGOING; it decides whether the answer button is shown and
     * whether onCreate dials.
     */
    private int type;
    private ChatPerson chatPerson;
    /**
     * Remote user id passed to makeVoiceCall and required at launch, unlike chatPerson, which only
     * fills the avatar and nickname and picks the target of the notice message.
     */
    private String chatWith;

    private View answerButton;
    private View hungupButton;
    private TextView callStateTextView;

    private ImageView microphoneButton;
    /**
     * Both toggles start false so that the calls in initValue flip them on: the call begins with
     * voice transfer resumed and the speakerphone on.
     */
    private boolean microphoneOn = false;
    private ImageView speakerButton;
    private boolean speakerOn = false;
    protected AudioManager audioManager;

    private ViewGroup chatPersonInfoLayout;
    private ImageView chatPersonAvatar;
    private TextView chatPersonNickname;

    /**
     * Handler on the main looper; the listener posts its view updates through it, and the call
     * timer runs on it.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private TimeRunnable timeRunnable = new TimeRunnable();
    /**
     * Seconds since ACCEPTED, advanced by TimeRunnable and formatted by getTimeString.
     */
    private int callTimeInSecond;

    /**
     * Last error reported by the call listener. The hang-up button reads it to decide whether to
     * close the screen itself after ending the call.
     */
    private EMCallStateChangeListener.CallError callError;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hk_easemob_audio_call);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Launch params are read first because initView already needs type to hide the answer
        // button on outgoing calls.
        if (getAndVerifyLaunchParams()) {
            initView();
            initValue();
            initEvent();
            initRequest();
            // Dialing comes after initValue so the state listener is registered before the call is
            // placed.
            if (type == TYPE_OUTGOING) {
                call();
            }
        } else {
            Toast.makeText(HKEaseMobAudioCallActivity.this, "启动参数缺失", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        Intent intent = getIntent();
        type = intent.getIntExtra("key_video_type", 0);
        chatWith = intent.getStringExtra("key_chat_with");
        chatPerson = (ChatPerson) intent.getSerializableExtra("key_chat_with_person");

        // chatPerson may be null here; only chatWith and a nonzero type are required.
        return chatWith != null && type != 0;
    }

    @Override
    protected void initView() {
        answerButton = findViewById(R.id.answer);
        if (type == TYPE_OUTGOING) {
            answerButton.setVisibility(View.GONE);
        }
        hungupButton = findViewById(R.id.gungup);
        callStateTextView = (TextView) findViewById(R.id.call_state);
        microphoneButton = (ImageView) findViewById(R.id.microphone);
        speakerButton = (ImageView) findViewById(R.id.speaker);
        chatPersonInfoLayout = (ViewGroup) findViewById(R.id.chat_person_info);
        chatPersonAvatar = (ImageView) findViewById(R.id.avatar);
        chatPersonNickname = (TextView) findViewById(R.id.nickname);
    }

    @Override
    protected void initValue() {
        if (chatPerson != null) {
            ImageLoader.displayImage(chatPerson.getAvatar(), chatPersonAvatar, ImageLoader.getCommon(R.drawable.default_touxiang));
            chatPersonNickname.setText(chatPerson.getNickname());
        }
        // Registered here and removed in onDestroy; the screen learns of acceptance and hang-up
        // through this listener.
        EMClient.getInstance().callManager().addCallStateChangeListener(emCallStateChangeListener);
        changeMicrophoneState();
        changeSpeakerState();
    }

    private EMCallStateChangeListener emCallStateChangeListener = new EMCallStateChangeListener() {
        @Override
        public void onCallStateChanged(CallState callState, CallError error) {
            // The latest error is kept for the hang-up button, which closes the screen itself when
            // the error is anything other than ERROR_NONE.
            callError = error;
            switch (callState) {
                case CONNECTING:
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callStateTextView.setText("正在连接对方");
                        }
                    });
                    break;
                case CONNECTED:
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callStateTextView.setText("双方已经建立连接");
                        }
                    });
                    break;
                case ACCEPTED:
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callStateTextView.setText("接通成功");
                            answerButton.setVisibility(View.GONE);
                            microphoneButton.setVisibility(View.VISIBLE);
                            speakerButton.setVisibility(View.VISIBLE);
                            // Starts the elapsed-time display; the first tick shows 00:00:01 after
                            // one second.
                            mainThreadHandler.postDelayed(timeRunnable, 1000);
                        }
                    });

                    break;
                case DISCONNECTED:
                    // A clean hang-up closes the screen; any other error leaves it open with an
                    // offline message, and a later press of hang-up then finishes because
                    // callError is set.
                    if (error == CallError.ERROR_NONE) {//正常挂断
                        finish();
                    } else {
                        mainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callStateTextView.setText("对方不在线");
                            }
                        });
                    }
                    // Stops the timer in both cases so later ticks do not overwrite the status
                    // text.
                    mainThreadHandler.removeCallbacks(timeRunnable);
                    break;

                case NETWORK_UNSTABLE:
                    if (error == CallError.ERROR_NO_DATA) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initEvent() {
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    EMClient.getInstance().callManager().answerCall();
                } catch (EMNoActiveCallException e) {
                    e.printStackTrace();
                }
            }
        });
        hungupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After an error the call may already be gone, so ending it is attempted and the
                // screen closes.
                if (callError != null && callError != EMCallStateChangeListener.CallError.ERROR_NONE) {
                    try {
                        EMClient.getInstance().callManager().endCall();
                    } catch (EMNoActiveCallException e) {
                        e.printStackTrace();
                    }
                    finish();
                } else {
                    try {
                        EMClient.getInstance().callManager().endCall();
                    } catch (EMNoActiveCallException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        microphoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMicrophoneState();
            }
        });
        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSpeakerState();
            }
        });
    }

    @Override
    protected void initRequest() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().callManager().removeCallStateChangeListener(emCallStateChangeListener);
        mainThreadHandler.removeCallbacks(timeRunnable);
        // Restores the normal audio mode and unmutes the microphone once the call screen is
        // destroyed.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setMicrophoneMute(false);
    }

    /**
     * Back presses are swallowed, so the screen can only be left through hang-up, a disconnect or
     * a failed dial.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Reschedules itself every second on the main handler until removeCallbacks stops it in
     * DISCONNECTED or onDestroy.
     */
    private class TimeRunnable implements Runnable {
        @Override
        public void run() {
            callTimeInSecond++;
            callStateTextView.setText(HKEaseMobAudioCallActivity.this.getTimeString(callTimeInSecond));
            mainThreadHandler.postDelayed(timeRunnable, 1000);
        }
    }

    private void call() {
        try {
            // The local person's info, serialized by mDataParser, is sent as the call's extension
            // string.
            EMClient.getInstance().callManager().
                    makeVoiceCall(chatWith, mDataParser.toDataStr(IMUtil.getLocalPersonInfo()));
            //  发送IM消息到服务器
            if (chatPerson == null || StringUtil.isNull(chatPerson.getGroupIdNo())) {//个人
                HKEaseMobUtil.sendHKTextMessage(HKEaseMobChatFragment.getInstance(), chatWith, 0, false, "[语音通话]");
            } else {//科室
                // A non-empty group id on chatPerson sends the "[语音通话]" notice to that group
                // conversation instead of to chatWith.
                HKEaseMobUtil.sendHKTextMessage(HKEaseMobChatFragment.getInstance(), chatPerson.getGroupIdNo(), 0, false, "[语音通话]");
            }
        } catch (EMServiceNotReadyException e) {
            // The exception is thrown before the notice message is sent, so nothing is posted to
            // the chat and the screen closes after the toast.
            e.printStackTrace();
            Toast.makeText(HKEaseMobAudioCallActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Splits a second count into hours, minutes and seconds and zero-pads each to two digits. For
     * 3725 this gives s=5, m=62%60=2 and h=1, so the result is "01:02:05". Hours do not wrap, so
     * 360000 seconds gives "100:00:00".
     */
    private String getTimeString(int time) {
        String string = "";
        int s = time % 60;
        int m = (time / 60) % 60;
        int h = (time / 60) / 60;
        String hStr, mStr, sStr;
        if (h < 10) {
            hStr = "0" + h;
        } else {
            hStr = String.valueOf(h);
        }
        if (m < 10) {
            mStr = "0" + m;
        } else {
            mStr = String.valueOf(m);
        }
        if (s < 10) {
            sStr = "0" + s;
        } else {
            sStr = String.valueOf(s);
        }
        string = hStr + ":" + mStr + ":" + sStr;
        return string;
    }

    /**
     * Flips microphoneOn. When on, it pauses voice transfer to mute outgoing audio; otherwise it
     * resumes it. The flag and the icon change even if the SDK call throws.
     */
    private void changeMicrophoneState() {
        if (microphoneOn) {
            try {
                EMClient.getInstance().callManager().pauseVoiceTransfer();
            } catch (HyphenateException e) {
                e.printStackTrace();
            }

            microphoneOn = false;
            microphoneButton.setImageResource(R.drawable.icon_microphone_off);
        } else {
            try {
                EMClient.getInstance().callManager().resumeVoiceTransfer();
            } catch (HyphenateException e) {
                e.printStackTrace();
            }

            microphoneOn = true;
            microphoneButton.setImageResource(R.drawable.icon_microphone_on);
        }
    }

    /**
     * Flips speakerOn between speakerphone and earpiece and updates the icon to match.
     */
    private void changeSpeakerState() {
        if (speakerOn) {
            closeSpeakerOn();
            speakerOn = false;
            speakerButton.setImageResource(R.drawable.icon_speaker_off);
        } else {
            openSpeakerOn();
            speakerOn = true;
            speakerButton.setImageResource(R.drawable.icon_speaker_on);
        }
    }

    /**
     * open speaker
     */
    protected void openSpeakerOn() {
        try {
            if (!audioManager.isSpeakerphoneOn())
                audioManager.setSpeakerphoneOn(true);
            // Both speaker methods set MODE_IN_COMMUNICATION; onDestroy puts the mode back to
            // MODE_NORMAL.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * close speaker
     */
    protected void closeSpeakerOn() {
        try {
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn())
                    audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
