/*
 * Connects the app's chat layer to the Hyphenate SDK as a single shared instance. The constructor
 * sets up the SDK and EaseUI and registers connection and message listeners. It also installs a
 * profile provider that reads id-to-nickname and id-to-avatar maps and copies their values to
 * SharedPreferences. start registers the incoming-call receiver and logs in with the doctor's id
 * and app token; if that login fails, the shared callback asks the server to reset the token and
 * retries once. The start*Chat methods store the peer's name and avatar in the maps before opening
 * the chat or call screen, and stop logs out and detaches the receiver and message listener.
 */
package com.hk1949.jkhydoc.im.easemob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hk1949.baselib.dataparse.DataParser;
import com.hk1949.baselib.dataparse.DataParserFactory;
import com.hk1949.jkhydoc.global.business.request.UserRequester;
import com.hk1949.jkhydoc.global.business.response.OnSetEaseMobTokenListener;
import com.hk1949.jkhydoc.im.HKMessage;
import com.hk1949.jkhydoc.im.IDConvertor;
import com.hk1949.jkhydoc.im.IM;
import com.hk1949.jkhydoc.im.OnChatEventListener;
import com.hk1949.jkhydoc.im.OnIMListener;
import com.hk1949.jkhydoc.im.data.model.ChatPerson;
import com.hk1949.jkhydoc.module.message.bean.UrlSendBean;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.Logger;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMCallSession;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.domain.ExtWeichat;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Only getInstance creates this class, so every caller shares one set of maps, one callback and
 * one receiver.
 */
public class IMEaseMobImpl implements IM {

    private static final String HW_APP_ID = "YOUR_HUAWEI_PUSH_APP_ID";

    private static IMEaseMobImpl instance;

    /**
     * Turns the doctor's numeric id into the IM user name; login and the profile maps both use it,
     * so their keys line up.
     */
    private IDConvertor idConvertor;

    private OnIMListener mOnIMListener;

    private Context applicationContext;

    private HKEaseMobMessageListener messageListener;

    private UserRequester userRequester = new UserRequester();

    private UserManager mUserManager;
    private Handler mainThreadHandler;
    /**
     * Stored in emCallBack before each login or logout, so the single callback object can tell
     * which request it is answering.
     */
    private static final int EMCALLBACK_STATUS_LOGIN = 1;
    private static final int EMCALLBACK_STATUS_LOGOUT = 2;
    private HKEMCallBack emCallBack;
    /**
     * Records whether callReceiver is registered; stop checks it because Android throws
     * IllegalArgumentException when asked to unregister a receiver that is not registered.
     */
    private boolean started;
    /**
     * Allows at most one token reset per start, so a login that keeps failing cannot loop forever
     * through reset and retry.
     */
    private boolean easeMobTokenReset;
    private OnChatEventListener onChatEventListener;
    private DataParser dataParser;
    /**
     * In-memory avatar and nickname lookups keyed by IM user name; the profile provider reads them
     * first and falls back to spUsernameNickNameAvatar for names not seen in this process.
     */
    private Map<String, String> chatWithAvatars;
    private Map<String, String> chatWithNicknames;
    private SharedPreferences sharedPreferences;
    private SharedPreferences spUsernameNickNameAvatar;
    /**
     * A single editor shared by every profile lookup; each apply writes the changes
     * asynchronously.
     */
    private final SharedPreferences.Editor editorNickAvatar;
    private CallReceiver callReceiver;

    /**
     * Only getInstance calls this, and it does so once; the first caller's context is used and
     * later contexts are ignored.
     */
    private IMEaseMobImpl(Context context) {
        dataParser = DataParserFactory.getDataParser();
        mainThreadHandler = new Handler(Looper.getMainLooper());
        emCallBack = new HKEMCallBack();
        applicationContext = context.getApplicationContext();
        mUserManager = UserManager.getInstance(applicationContext);
        sharedPreferences = context.getSharedPreferences("msgSet",
                Context.MODE_PRIVATE);
        spUsernameNickNameAvatar = context.getSharedPreferences("username_nickname_avatar", 0);
        editorNickAvatar = spUsernameNickNameAvatar.edit();
        idConvertor = new EaseMobIDConvertor();
        chatWithAvatars = new HashMap<>();
        // Adds the logged-in doctor's own entry so their messages show a name and picture at once;
        // the login success callback adds it again with the current profile.
        chatWithAvatars.put(idConvertor.hkToIMofDoctor("" + mUserManager.getDoctorIdNo()), mUserManager.getPicPath());
        chatWithNicknames = new HashMap<>();
        chatWithNicknames.put(idConvertor.hkToIMofDoctor("" + mUserManager.getDoctorIdNo()), mUserManager.getPersonName());
        EMOptions options = new EMOptions();
        options.setHuaweiPushAppId(HW_APP_ID);
        // set if accept the invitation automatically
        options.setAcceptInvitationAlways(false);
        EMClient.getInstance().init(applicationContext, options);
        EMClient.getInstance().setDebugMode(true);
        // get easeui instance
        EaseUI.getInstance().init(applicationContext, options);
        // EaseUI calls this provider for each user it displays, on demand rather than as a
        // preload.
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {


            @Override
            public EaseUser getUser(String username) {
                Logger.e("gjj test test OO_OO line142", " username value:" + username
                        + " getUserName value:"
                        + chatWithNicknames.get(username)
                        + " 获取的头像value:"
                        + chatWithAvatars.get(username));
                EaseUser easeUser = new EaseUser(username);

                // Resolving a name copies it to preferences under the user name plus "N" (plus "A"
                // for the avatar), so user "abc" gets keys "abcN" and "abcA". A later process that
                // has no map entry still finds the values there. A missing value in both places
                // leaves the field null.
                String nickname;
                if (chatWithNicknames.get(username) != null) {
                    nickname = chatWithNicknames.get(username);
                    editorNickAvatar.putString(username + "N", nickname);
                    editorNickAvatar.apply();
                } else {
                    nickname = spUsernameNickNameAvatar.getString(username + "N", null);
                }
                String avatar;
                if (chatWithAvatars.get(username) != null) {
                    avatar = chatWithAvatars.get(username);
                    editorNickAvatar.putString(username + "A", avatar);
                    editorNickAvatar.apply();
                } else {
                    avatar = spUsernameNickNameAvatar.getString(username + "A", null);
                }
                easeUser.setAvatar(avatar);
                easeUser.setNickname(nickname);
                return easeUser;
            }
        });
        //设置全局参数
        EaseUI.getInstance().setSettingsProvider(new EaseUI.EaseSettingsProvider() {
            @Override
            public boolean isMsgNotifyAllowed(EMMessage emMessage) {
                return true;
            }

            @Override
            public boolean isMsgSoundAllowed(EMMessage emMessage) {
                boolean isMsgSoundAllowed = true;
                if (sharedPreferences != null) {
                    // Reads the "sound" switch from the "msgSet" preferences and defaults to true
                    // when it has never been set; the vibrate check below uses the "vibrate" key
                    // the same way.
                    isMsgSoundAllowed = sharedPreferences.getBoolean("sound",
                            true);
                }
                Log.e("WR", "RRR:" + isMsgSoundAllowed);
                return isMsgSoundAllowed;
            }

            @Override
            public boolean isMsgVibrateAllowed(EMMessage emMessage) {
                boolean isMsgVibrateAllowed = true;
                if (sharedPreferences != null) {
                    isMsgVibrateAllowed = sharedPreferences.getBoolean(
                            "vibrate", true);
                }
                return isMsgVibrateAllowed;
            }

            @Override
            public boolean isSpeakerOpened() {
                return true;
            }
        });
        //注册连接监听
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int error) {
                // Codes 206 and 216 are handled as a forced log-off. The callback is posted to the
                // main thread because the SDK calls this listener on its own thread. Code 207 and
                // every other code lead to no action.
                if (error == 206 || error == 216) {
                    //被踢下线
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnIMListener != null) {
                                mOnIMListener.onKickOff();
                            }
                        }
                    });
                } else if (error != 207) {
                    if (NetUtils.hasNetwork(context)) {
                        //连接不到聊天服务器
                    } else {
                        //当前网络不可用，请检查网络设置
                    }
                }
            }
        });
        //全局消息监听
        messageListener = new HKEaseMobMessageListener(applicationContext, mOnIMListener);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * Double-checked locking means the synchronized block is entered only while no instance exists
     * yet.
     */
    public static IMEaseMobImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (IMEaseMobImpl.class) {
                if (instance == null) {
                    instance = new IMEaseMobImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Call this once before stop. Clearing easeMobTokenReset gives this session a fresh
     * token-reset retry. Login only starts when a token is stored.
     */
    @Override
    public void start() {
        //注册callReceive
        IntentFilter callFilter = new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
        callReceiver = new CallReceiver();
        applicationContext.registerReceiver(callReceiver, callFilter);
        started = true;
        easeMobTokenReset = false;
        loginToEaseMob();
    }

    @Override
    public void startTextSingleChat(String chatObjectId, ChatPerson chatPerson) {
        // Stores the peer's profile before the activity opens, so the EaseUI provider can return
        // their nickname and avatar for the conversation.
        chatWithAvatars.put(chatObjectId, chatPerson.getAvatar());
        chatWithNicknames.put(chatObjectId, chatPerson.getNickname());
        Intent intent = new Intent(applicationContext, HKEaseMobChatActivity.class);
        intent.putExtra("key_chat_with", chatObjectId);
        intent.putExtra("key_chat_with_person", chatPerson);
        // The context is the application context rather than an Activity, so the activity has to
        // be started in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    @Override
    public void startVideoSingleChat(String chatObjectId, ChatPerson chatPerson) {
        chatWithAvatars.put(chatObjectId, chatPerson.getAvatar());
        chatWithNicknames.put(chatObjectId, chatPerson.getNickname());
        Intent intent = new Intent(applicationContext, HKEaseMobVideoCallActivity.class);
        intent.putExtra("key_chat_with", chatObjectId);
        intent.putExtra("key_chat_with_person", chatPerson);
        //1 点击接听 2点击语音通话
        intent.putExtra("key_video_type", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    @Override
    public void startAudioSingleChat(String chatObjectId, ChatPerson chatPerson) {
        chatWithAvatars.put(chatObjectId, chatPerson.getAvatar());
        chatWithNicknames.put(chatObjectId, chatPerson.getNickname());
        Intent intent = new Intent(applicationContext, HKEaseMobAudioCallActivity.class);
        intent.putExtra("key_chat_with", chatObjectId);
        intent.putExtra("key_chat_with_person", chatPerson);
        //1 点击接听 2点击语音通话
        intent.putExtra("key_video_type", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    @Override
    public void startTextGroupChat(String chatGroupId, String title) {
        Intent intent = new Intent(applicationContext, HKEaseMobChatActivity.class);
        intent.putExtra("key_chat_with", chatGroupId);
        // Group chats save no profile in the maps; the activity receives only the group id and a
        // title.
        intent.putExtra("key_group_title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    @Override
    public void startTextGroupSendChat(String chatObjectId, ChatPerson chatPerson, String title, String groupMember, UrlSendBean urlSendBean) {
        chatWithAvatars.put(chatObjectId, chatPerson.getAvatar());
        chatWithNicknames.put(chatObjectId, chatPerson.getNickname());
        Intent intent = new Intent(applicationContext, HKEaseMobChatActivity.class);
        intent.putExtra("key_chat_with", chatObjectId);
        intent.putExtra("key_group_send_member", groupMember);
        intent.putExtra("key_chat_with_person", chatPerson);
        intent.putExtra("key_group_title", title);
        // Extras here add the group member string and a UrlSendBean to what the single text chat
        // passes.
        intent.putExtra("urlSend",urlSendBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    @Override
    public void startVideoGroupChat(String chatGroupId) {

    }

    @Override
    public void startCustomerServiceTextSingleChat(String chatObjectId, ChatPerson chatPerson) {
        chatWithAvatars.put(chatObjectId, chatPerson.getAvatar());
        chatWithNicknames.put(chatObjectId, chatPerson.getNickname());
        Intent intent = new Intent(applicationContext, HKEaseMobChatActivity.class);

        intent.putExtra("key_chat_with_person", chatPerson);
        intent.putExtra("key_chat_with", chatObjectId);
        // Customer-service chats also set the can-chat and customer-service flags, which the
        // ordinary text chat does not send.
        intent.putExtra("key_can_chat", true);
        intent.putExtra("key_is_customer_service", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    @Override
    public void stop() {
        // The status is set before logout so the shared callback treats this result as a logout
        // and does neither the login reload nor the token retry.
        emCallBack.setStatus(EMCALLBACK_STATUS_LOGOUT);
        EMClient.getInstance().logout(true, emCallBack);
        if (started) {
            applicationContext.unregisterReceiver(callReceiver);
        }
        started = false;
        // Removes the global message listener; it is only registered again when a later login
        // succeeds.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    public void setOnIMListener(OnIMListener onIMListener) {
        mOnIMListener = onIMListener;
        // Passes the listener on to messageListener as well, because that object was built with
        // the listener field as it stood during construction.
        messageListener.setOnIMListener(mOnIMListener);
    }

    @Override
    public void setOnChatEventListener(OnChatEventListener onChatEventListener) {
        this.onChatEventListener = onChatEventListener;
    }

    /**
     * Converts an SDK message into an HKMessage with sender, time and type; only text messages get
     * a payload. Returns null for null input, and types other than the four listed leave the type
     * unset.
     */
    @Nullable
    public HKMessage createMessage(EMMessage emMessage) {
        HKMessage hkMessage = null;
        if (emMessage != null) {
            hkMessage = new HKMessage();
            hkMessage.setSender(emMessage.getFrom());
            hkMessage.setTime(emMessage.getMsgTime());
            switch (emMessage.getType()) {
                case TXT:
                    // Gson returns null for a null JSON string, so a text message without a
                    // "weichat" extension gives an empty ctrlType and is treated as plain text.
                    String weichatJson = (String) emMessage.ext().get("weichat");

                    Gson gson = new Gson();
                    ExtWeichat extWeichat = gson.fromJson(weichatJson, ExtWeichat.class);
                    String ctrlType = "";
                    if (extWeichat != null) {
                        ctrlType = extWeichat.getCtrlType();
                    }

                    if (ctrlType != null && ctrlType.equals("inviteEnquiry")) {
                        hkMessage.setType(HKMessage.Type.KEFU_PINGJIA);
                    } else {
                        hkMessage.setType(HKMessage.Type.TEXT);
                        if (emMessage.getBody() != null) {
                            EMTextMessageBody emMessageBody = (EMTextMessageBody) emMessage.getBody();
                            // The text is stored as bytes in the platform default charset.
                            hkMessage.setMessage(emMessageBody.getMessage().getBytes());
                        }
                    }
                    break;
                case IMAGE:
                    hkMessage.setType(HKMessage.Type.IMAGE);
                    break;
                case VIDEO:
                    hkMessage.setType(HKMessage.Type.VIDEO);
                    break;
                case VOICE:
                    hkMessage.setType(HKMessage.Type.AUDIO_SM);
                    break;
            }
        }
        return hkMessage;
    }

    /**
     * Uses the app token as the IM password for the user name built from the doctor's id. With an
     * empty token no request is sent and the callback is never called.
     */
    private void loginToEaseMob() {
        String token = mUserManager.getToken(applicationContext);
        if (!TextUtils.isEmpty(token)) {
            emCallBack.setStatus(EMCALLBACK_STATUS_LOGIN);
            EMClient.getInstance().login(
                    idConvertor.hkToIMofDoctor("" + mUserManager.getDoctorIdNo()),
                    token,
                    emCallBack
            );
        }
    }

    /**
     * For the logged-in user, returns a profile built from UserManager. Any other name gets a new
     * EaseUser holding only the name and its initial letter.
     */
    private EaseUser getUserInfo(String username) {
        if (username.equals(EMClient.getInstance().getCurrentUser())) {
            EaseUser user = new EaseUser(username);
            user.setAvatar(mUserManager.getPicPath());
            Log.e("O_O", "mUserManager.getPersonName() " + mUserManager.getPersonName());
            user.setNickname(mUserManager.getPersonName());
            return user;
        }
        EaseUser user = null;
        if (user == null) {
            user = new EaseUser(username);
            EaseCommonUtils.setUserInitialLetter(user);
        } else {
            if (TextUtils.isEmpty(user.getAvatar())) {
                user.setNick(user.getUsername());
            }
        }
        Log.i("zcb", "头像：" + user.getAvatar());
        return user;
    }

    EMMessageListener getGlobalMessageListener() {
        return messageListener;
    }

    OnChatEventListener getOnChatEventListener() {
        return onChatEventListener;
    }

    /**
     * Package-level hooks that let other classes in this package put a profile into the maps read
     * by the EaseUI provider.
     */
    void putNickname(String chatWith, String chatWithPerson) {
        chatWithNicknames.put(chatWith, chatWithPerson);
    }

    void putAvatar(String chatWith, String chatWithPerson) {
        chatWithAvatars.put(chatWith, chatWithPerson);
    }

    /**
     * One instance serves both login and logout; status must be set right before each SDK call,
     * because the callback methods run only when status is the login value.
     */
    private class HKEMCallBack implements EMCallBack {

        private int status;

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public void onSuccess() {
            if (status == EMCALLBACK_STATUS_LOGIN) {
                // ** manually load all local groups and conversation
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.e("O_O", "登录聊天服务器成功！:"
                        + idConvertor.hkToIMofDoctor("" + mUserManager.getDoctorIdNo())
                );
                EMClient.getInstance().chatManager().addMessageListener(messageListener);
                chatWithAvatars.put(idConvertor.hkToIMofDoctor("" + mUserManager.getDoctorIdNo()), mUserManager.getPicPath());
                chatWithNicknames.put(idConvertor.hkToIMofDoctor("" + mUserManager.getDoctorIdNo()), mUserManager.getPersonName());
            }
        }

        @Override
        public void onProgress(int i, String s) {

        }

        /**
         * A first login failure sets easeMobTokenReset and asks the server to set the IM token
         * again. Once that succeeds, loginToEaseMob runs again. If that login also fails, the flag
         * makes this method return early, so at most two logins happen per start.
         */
        @Override
        public void onError(int i, String s) {
            if (status == EMCALLBACK_STATUS_LOGIN) {
                Log.e("O_O", "登录聊天服务器失败！:"
                        + idConvertor.hkToIMofDoctor("" + mUserManager.getDoctorIdNo())
                );
                if (easeMobTokenReset) {
                    return;
                }
                easeMobTokenReset = true;
                userRequester.setEaseMobToken(
                        idConvertor.hkToIMofDoctor("" + mUserManager.getDoctorIdNo()),
                        mUserManager.getToken(applicationContext),
                        new OnSetEaseMobTokenListener() {
                            @Override
                            public void onSetEaseMobTokenSuccess() {
                                loginToEaseMob();
                            }

                            @Override
                            public void onSetEaseMobTokenFail(Exception e) {
                                Log.e("O_O", "刷新环信密码失败！ " + e.getMessage());
                            }
                        }
                );
            }
        }
    }

    /**
     * Registered for the SDK's incoming-call broadcast and opens the matching call screen in
     * answer mode.
     */
    private class CallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            EMCallSession session = null;
            EMClient client = EMClient.getInstance();
            if (client != null) {
                EMCallManager callManager = client.callManager();
                if (callManager != null) {
                    session = callManager.getCurrentCallSession();
                }
            }
            // Details of the caller come from the current call session, so a broadcast that
            // arrives with no active session is ignored.
            if (session == null) {
                Log.e("O_O", "session == null");
                return;
            }
            String from = intent.getStringExtra("from");
            String type = intent.getStringExtra("type");
            String ext = null;
            if (session != null) {
                ext = session.getExt();
            }
            Log.e("O_O", "ext : " + ext);
            ChatPerson chatPerson = null;
            // The caller's extension JSON, when present, is parsed into a ChatPerson so the call
            // screen can show their profile; otherwise the screen gets only the "from" id.
            if (ext != null && !"".equals(ext)) {
                Log.e("O_O", "ext : " + ext);
                chatPerson = dataParser.parseObject(ext, ChatPerson.class);
            }
            // Only "video" and "voice" types start a screen; any other broadcast type does
            // nothing.
            if ("video".equals(type)) {
                Intent peopleIntent = new Intent(applicationContext, HKEaseMobVideoCallActivity.class);
                peopleIntent.putExtra("key_chat_with", from);
                if (chatPerson != null) {
                    peopleIntent.putExtra("key_chat_with_person", chatPerson);
                }
                //1 点击接听 2点击语音通话
                peopleIntent.putExtra("key_video_type", 1);
                peopleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                applicationContext.startActivity(peopleIntent);
            } else if ("voice".equals(type)) {
                //音频
                Intent peopleIntent = new Intent(applicationContext, HKEaseMobAudioCallActivity.class);
                peopleIntent.putExtra("key_chat_with", from);
                if (chatPerson != null) {
                    peopleIntent.putExtra("key_chat_with_person", chatPerson);
                }
                peopleIntent.putExtra("key_video_type", 1);
                peopleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                applicationContext.startActivity(peopleIntent);
            }
        }
    }
}
