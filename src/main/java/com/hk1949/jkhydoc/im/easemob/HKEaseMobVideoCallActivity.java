/*
 * Runs one video call through the Hyphenate call manager, for either an incoming call or one this
 * screen places itself. onCreate reads and checks the intent extras, binds the views, registers
 * the call-state listener and the two video surfaces, and sets the microphone and speaker to on.
 * Only then does it place the call for the outgoing type. The listener updates the views through a
 * main-looper Handler, starts a one-second call timer once the call is accepted, and closes the
 * screen on a clean disconnect. onDestroy unregisters the listener, cancels anything still posted
 * to the handler and restores normal audio.
 */
package com.hk1949.jkhydoc.im.easemob;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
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
import com.hyphenate.media.EMCallSurfaceView;

/**
 * 视频通话
 */
public class HKEaseMobVideoCallActivity extends BaseActivity {

    /**
     * 接收到的视频
     */
    public static final int TYPE_INCOMING = 1;
    /**
     * 拨出的视频
     */
    public static final int TYPE_OUTGOING = 2;


    /**
     * Peer id passed to makeVideoCall, and the target of the call notice when there is no group
     * id. The launch check rejects null.
     */
    private String chatWith;
    /**
     * Holds TYPE_INCOMING or TYPE_OUTGOING, or 0 when the extra is absent, which fails the launch
     * check. Any other nonzero value passes, keeps the answer button and places no call.
     */
    private int type;
    /**
     * Optional. When null, the avatar and nickname are left unset and the call notice goes to
     * chatWith.
     */
    private ChatPerson chatPerson;

    /**
     * Both flags start false so the first toggle in initValue flips them to true, which turns
     * voice transfer and the speakerphone on.
     */
    private boolean microphoneOn = false;
    private boolean speakerOn = false;

    /**
     * 麦克风按钮
     */
    private ImageView microphoneButton;
    /**
     * 扬声器按钮
     */
    private ImageView speakerButton;
    /**
     * 接听按钮
     */
    private View answerButton;
    /**
     * 挂断按钮
     */
    private View hungupButton;
    /**
     * 切换摄像头
     */
    private View changeCameraButton;
    /**
     * 显示通话状态
     */
    private TextView callStateTextView;
    /**
     * 我方视频显示SurfaceView
     */
    private EMCallSurfaceView localSurface;
    /**
     * 对方视频显示SurfaceView
     */
    private EMCallSurfaceView oppositeSurface;
    /**
     * 显示对方头像和昵称的容器
     */
    private ViewGroup chatPersonInfoLayout;
    /**
     * 对方头像
     */
    private ImageView chatPersonAvatar;
    /**
     * 对方昵称
     */
    private TextView chatPersonNickname;


    /**
     * Fetched in onCreate before the launch check, so it is already set when onDestroy runs after
     * an early finish.
     */
    protected AudioManager audioManager;
    /**
     * Carries all view updates from the listener and drives the timer. onDestroy clears everything
     * posted to it.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so removeCallbacks can find and cancel the pending tick.
     */
    private TimeRunnable timeRunnable = new TimeRunnable();
    /**
     * Seconds since the call was accepted. Only TimeRunnable changes it, and it is never reset.
     */
    private int callTimeInSecond;
    /**
     * Last error reported by the listener, or null before any state change. The hang-up button
     * reads it.
     */
    private EMCallStateChangeListener.CallError callError;

    private EMCallStateChangeListener emCallStateChangeListener = new EMCallStateChangeListener() {
        @Override
        public void onCallStateChanged(EMCallStateChangeListener.CallState callState, EMCallStateChangeListener.CallError error) {
            // Stored before the switch so the hang-up handler sees the latest error for every
            // state, not just DISCONNECTED.
            callError = error;
            Log.e("O_O", "callState : " + callState.toString());
            Log.e("O_O", "error : " + error.toString());
            switch (callState) {
                case CONNECTING: // 正在连接对方
                    // Views are only touched through the main-looper handler, because Android
                    // allows view changes on the UI thread only.
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callStateTextView.setText("正在连接对方");
                        }
                    });
                    break;
                case CONNECTED: // 双方已经建立连接
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callStateTextView.setText("双方已经建立连接");
                        }
                    });
                    break;

                case ACCEPTED: // 电话接通成功
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callStateTextView.setText("接通成功");
                            // Once accepted, the peer's info and the answer button give way to the
                            // microphone and speaker toggles.
                            chatPersonInfoLayout.setVisibility(View.GONE);
                            answerButton.setVisibility(View.GONE);
                            microphoneButton.setVisibility(View.VISIBLE);
                            speakerButton.setVisibility(View.VISIBLE);
                            // The first tick comes after 1000 ms and raises the count to 1, so the
                            // status reads 00:00:01.
                            mainThreadHandler.postDelayed(timeRunnable, 1000);
                        }
                    });
                    break;
                case DISCONNECTED: // 电话断了
                    // A clean disconnect closes the screen. On an error the screen stays open with
                    // a status text, and the hang-up button then also finishes because callError
                    // is no longer ERROR_NONE.
                    if (error == EMCallStateChangeListener.CallError.ERROR_NONE) {
                        finish();
                    } else {
                        mainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callStateTextView.setText("对方不在线");
                            }
                        });
                    }
                    // Runs in both branches, so the status keeps its last time or the error text.
                    mainThreadHandler.removeCallbacks(timeRunnable);
                    break;
                case NETWORK_UNSTABLE: // 网络不稳定
                    if (error == EMCallStateChangeListener.CallError.ERROR_NO_DATA) {
                    }
                    break;

                default:
                    break;

            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // initValue, which uses them.
        setContentView(R.layout.activity_hk_easemob_video_call);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Returning after finish keeps the setup from running with a null chatWith or a zero type.
        if (!getAndVerifyLaunchParams()) {
            Toast.makeText(this, "启动参数缺失", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initView();
        initValue();
        initEvent();
        initRequest();
        // The call is placed only after the listener and surfaces are registered, so its first
        // states are seen and drawn.
        if (type == TYPE_OUTGOING) {
            call();
        }
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        Intent intent = getIntent();
        type = intent.getIntExtra("key_video_type", 0);
        chatWith = intent.getStringExtra("key_chat_with");
        chatPerson = (ChatPerson) intent.getSerializableExtra("key_chat_with_person");
        // Only chatWith and type are required; chatPerson may be missing.
        return chatWith != null && type != 0;
    }

    @Override
    protected void initView() {
        localSurface = (EMCallSurfaceView) findViewById(R.id.local_surface);
        // Together these draw the local preview above the remote surface, which shares the window
        // with it.
        localSurface.setZOrderMediaOverlay(true);
        localSurface.setZOrderOnTop(true);
        oppositeSurface = (EMCallSurfaceView) findViewById(R.id.opposite_surface);

        answerButton = findViewById(R.id.answer);
        // Depends on type, which getAndVerifyLaunchParams sets before initView runs.
        if (type == TYPE_OUTGOING) {
            answerButton.setVisibility(View.GONE);
        }
        hungupButton = findViewById(R.id.gungup);
        changeCameraButton = findViewById(R.id.change_camera);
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
        // Removed again in onDestroy.
        EMClient.getInstance().callManager().addCallStateChangeListener(emCallStateChangeListener);
        // The local surface comes first and the remote one second.
        EMClient.getInstance().callManager().setSurfaceView(localSurface, oppositeSurface);
        // Starting from false, both toggles turn on: voice transfer resumes, and the speakerphone
        // is enabled in communication mode.
        changeMicrophoneState();
        changeSpeakerState();
    }

    @Override
    protected void initEvent() {
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If there is no active call, the exception is only logged and the screen
                    // stays open.
                    EMClient.getInstance().callManager().answerCall();
                } catch (EMNoActiveCallException e) {
                    e.printStackTrace();
                }
            }
        });
        hungupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is ended through the SDK. After an error the call may already be gone,
                // and no clean disconnect will close the screen, so it is closed here too.
                try {
                    EMClient.getInstance().callManager().endCall();
                } catch (EMNoActiveCallException e) {
                    e.printStackTrace();
                }
                // When callError is null or ERROR_NONE, the screen waits for the DISCONNECTED
                // state to close it.
                if (callError != null && callError != EMCallStateChangeListener.CallError.ERROR_NONE) {
                    finish();
                }
            }
        });
        changeCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMClient.getInstance().callManager().switchCamera();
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
        // Drops the timer and any view updates still pending, so none run after the activity is
        // destroyed.
        mainThreadHandler.removeCallbacksAndMessages(null);
        // Undoes the communication mode set by the speaker toggles and unmutes the microphone.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setMicrophoneMute(false);
    }

    /**
     * Back does nothing. The screen closes only through a disconnect, the hang-up button after an
     * error, a failed call or a failed launch check.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Places the video call with the local person's info as the extension string, then posts a
     * "[视频通话]" text into the chat. The text goes to the group id when chatPerson has one,
     * otherwise to chatWith. If the service is not ready, it logs the error, sends no notice and
     * closes the screen.
     */
    private void call() {
        try {
            EMClient.getInstance().callManager().makeVideoCall(chatWith, mDataParser.toDataStr(IMUtil.getLocalPersonInfo()));
            if (chatPerson == null || StringUtil.isNull(chatPerson.getGroupIdNo())) {
                HKEaseMobUtil.sendHKTextMessage(HKEaseMobChatFragment.getInstance(), chatWith, 0, false, "[视频通话]");
            } else {
                HKEaseMobUtil.sendHKTextMessage(HKEaseMobChatFragment.getInstance(), chatPerson.getGroupIdNo(), 0, false, "[视频通话]");
            }
        } catch (EMServiceNotReadyException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Adds one second, shows the total and posts itself again. The loop ends only through
     * removeCallbacks on DISCONNECTED or the clear in onDestroy.
     */
    private class TimeRunnable implements Runnable {
        @Override
        public void run() {
            callTimeInSecond++;
            callStateTextView.setText(getTimeString(callTimeInSecond));
            mainThreadHandler.postDelayed(timeRunnable, 1000);
        }
    }

    /**
     * Formats seconds as HH:MM:SS with zero padding. For example, 3725 gives second 5, minute 62 %
     * 60 = 2 and hour 1, so "01:02:05". Hours do not wrap, so 360000 gives "100:00:00".
     */
    private String getTimeString(int timeInSecond) {
        int second = timeInSecond % 60;
        int minute = timeInSecond / 60 % 60;
        int hour = timeInSecond / 60 / 60;
        StringBuilder timeStringBuilder = new StringBuilder();

        String hourString;
        if (hour < 10) {
            hourString = "0" + hour;
        } else {
            hourString = String.valueOf(hour);
        }
        timeStringBuilder.append(hourString).append(":");

        String minuteString;
        if (minute < 10) {
            minuteString = "0" + minute;
        } else {
            minuteString = String.valueOf(minute);
        }
        timeStringBuilder.append(minuteString).append(":");

        String secondString;
        if (second < 10) {
            secondString = "0" + second;
        } else {
            secondString = String.valueOf(second);
        }
        timeStringBuilder.append(secondString);
        return timeStringBuilder.toString();
    }

    /**
     * The flag and icon change even when the SDK call throws, so the icon can differ from the real
     * transfer state.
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
     * Flips the speakerphone and the button icon together, going through the helpers below.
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
     * 打开扬声器
     */
    protected void openSpeakerOn() {
        try {
            // The speakerphone is switched only if it is not already on, while communication mode
            // is set on every call.
            if (!audioManager.isSpeakerphoneOn())
                audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭扬声器
     */
    protected void closeSpeakerOn() {
        try {
            // Guards against a null audioManager, although onCreate sets it before this can run.
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn())
                    audioManager.setSpeakerphoneOn(false);
                // Turning the speaker off still keeps communication mode. Normal mode returns only
                // in onDestroy.
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
