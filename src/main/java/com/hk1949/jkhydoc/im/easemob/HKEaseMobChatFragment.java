/*
 * Customizes the EaseUI chat screen for a one-to-one chat (chatType 1) or a group chat (chatType
 * 2), including "groupsend_" conversations that forward one message to many recipients. onCreate
 * reads the launch arguments and resolves teamPatientPersonID. For a "person_" chat ID this
 * happens at once; for a group it happens by paging the group's members on a background thread.
 * setUpView and registerExtendMenuItem wire the input bar and the plus-menu items, and each item
 * starts another activity under its own request code. onActivityResult turns the returned Intent
 * into text, URL or cloud messages that are sent through HKEaseMobUtil. A static instance, set in
 * onCreate and cleared in onDestroy, is what those HKEaseMobUtil calls receive as the sending
 * fragment.
 */
package com.hk1949.jkhydoc.im.easemob;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hk1949.baselib.dataparse.DataParser;
import com.hk1949.baselib.dataparse.DataParserFactory;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.activity.WebViewer;
import com.hk1949.jkhydoc.home.dailyarrange.ui.activity.ScheduleRemindActivity;
import com.hk1949.jkhydoc.home.healtheducation.ui.activity.HealthEducationActivity;
import com.hk1949.jkhydoc.home.prescription.ui.activity.PrescriptionActivity;
import com.hk1949.jkhydoc.home.question.business.request.QuestionRequester;
import com.hk1949.jkhydoc.home.question.business.response.OnSendQuestionListener;
import com.hk1949.jkhydoc.home.question.data.model.Question;
import com.hk1949.jkhydoc.home.questionnaire.ui.activity.MyQuestionnaireActivity;
import com.hk1949.jkhydoc.home.serviceplan.data.model.FollowUpDetailBean;
import com.hk1949.jkhydoc.home.serviceplan.ui.activity.FollowInviteActivity;
import com.hk1949.jkhydoc.home.serviceplan.ui.activity.NewFollowPlanActivity;
import com.hk1949.jkhydoc.im.IMFactoryProxy;
import com.hk1949.jkhydoc.im.IMUtil;
import com.hk1949.jkhydoc.im.data.model.ChatPerson;
import com.hk1949.jkhydoc.im.data.model.UrlMessage;
import com.hk1949.jkhydoc.mine.collect.ui.activity.MyCollectActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.PresentCloudActivity;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.module.message.bean.UrlSendBean;
import com.hk1949.jkhydoc.utils.ClipUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseVoiceRecorderView;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects a non-null arguments Bundle, because getLaunchParams reads it without a check during
 * onCreate.
 */
public class HKEaseMobChatFragment extends EaseChatFragment {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Each must
     * stay distinct from the others, including QUICK_RESPONSE through JIANKANGXUANJIAO below, or a
     * result would land in the wrong branch.
     */
    private final static int SHOUCANG = 1111;
    private static final int CAIYUN = 1212;
    private static final int CHANGYONGCHUFANG = 1313;
    private static final int RICHENGTIXING = 1414;
    /**
     * Holds the live fragment for getInstance(); it is null before onCreate and again after
     * onDestroy.
     */
    private static HKEaseMobChatFragment instance;

    /**
     * 快速回复
     */
    private static final int ITEM_QUICK_RESPONSE = 6;
    /**
     * JSON list of Person records, parsed with dataParser each time it is used. A non-empty value
     * switches questionnaire, plan and education results into fan-out mode.
     */
    public String groupSendMember;
    private ChatPerson localPerson;
    private ChatPerson chatPerson;
    /**
     * Read from the "chatType" argument: 1 is a single chat and 2 is a group. Any other value
     * skips ID resolution and adds no extra menu items.
     */
    private int chartType;
    /**
     * Set by the bubble long-click and read later by copyText when the dialog's copy item is
     * chosen.
     */
    private EMMessage currentOperateMessage;
    private AlertDialog menuDialog;
    private String chatWithID;
    private DataParser dataParser = DataParserFactory.getDataParser();
    private QuestionRequester questionPatientRequester;
    private static final int QUICK_RESPONSE = 66;
    private static final int ZHILIAOCHULI = 77;
    private static final int WENZHENWENJUAN = 88;
    private static final int FUWUJIHUA = 99;
    private static final int JIANKANGXUANJIAO = 1010;
    /**
     * Written on the member-fetch thread and read on the main thread by menu clicks and
     * onActivityResult, hence volatile. It stays null until resolved, so the readers check it with
     * StringUtil.isNull first.
     */
    private volatile String teamPatientPersonID;

    /**
     * Item IDs given to inputMenu.registerExtendMenuItem. Each click listener switches on its own
     * ID, so two items sharing a value would not break dispatch, but the IDs are kept unique
     * anyway.
     */
    private static final int ITEM_AUDIO = 4;
    private static final int ITEM_VIDEO = 5;
    private static final int ITEM_ZHILIAOCHULI = 7;
    private static final int ITEM_WENZHENWENJUAN = 8;
    private static final int ITEM_FUWUJIHUA = 9;
    private static final int ITEM_JIANKANGXUANJIAO = 10;
    private static final int ITEM_SHOUCANG = 11;
    private static final int ITEM_CAIYUN = 12;
    private static final int ITEM_CHANGYONGCHUFANG = 13;
    private static final int ITEM_RICHENGTIXING = 14;

    /**
     * Passed unchanged to QuestionRequester.sendQuestionToPatient whenever a questionnaire is
     * assigned.
     */
    private String token;

    /**
     * Optional content to forward as soon as the view exists; onActivityCreated checks it once.
     */
    private UrlSendBean urlSend;


    public HKEaseMobChatFragment() {
        // The requester is created here, before the arguments are available, because it does not
        // depend on them.
        questionPatientRequester = new QuestionRequester();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first so that HKEaseMobUtil sends triggered later from this fragment get a non-null
        // getInstance().
        instance = this;

        // Must run before the chartType branch below, which reads chartType and chatWithID.
        getLaunchParams();

        // Group chat: the SDK member calls block, so they run on a new thread, and
        // teamPatientPersonID is filled in some time after onCreate returns.
        if (chartType == 2) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<String> memberList = new ArrayList<String>();
                    EMCursorResult<String> result = null;

                    EMGroupManager groupManager = EMClient.getInstance().groupManager();
                    try {
                        // Refreshes the joined-group list from the server first. A failure is only
                        // printed, and the member fetch below is still attempted.
                        groupManager.getJoinedGroupsFromServer();//需异步执行
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }

                    try {
                        // Pages through the members 20 at a time. The first call passes an empty
                        // cursor, and each later call passes the previous page's cursor. The loop
                        // stops when the cursor is empty or a page comes back with fewer than 20.
                        // With 45 members, for example, the pages are 20, 20 and 5, and it ends
                        // after the third. An exception ends the loop but keeps the members
                        // already added.
                        do{
                            //每次获取20个成员
                            result = EMClient.getInstance().groupManager().fetchGroupMembers(chatWithID, result != null?result.getCursor():"", 20);
                            memberList.addAll(result.getData());//添加成员
                        }while(!TextUtils.isEmpty(result.getCursor()) && result.getData().size() == 20);
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                    // Each member starting with "person_" overwrites teamPatientPersonID with the
                    // rest of its ID, so "person_123" gives "123". The last such member in fetch
                    // order wins. If there is none, the value stays null.
                    for (String member : memberList) {
                        if(member != null && member.startsWith("person_")) {
                            Log.e("WR","memberList.ID:"+member);
                            teamPatientPersonID = member.replace("person_","");
                        }
                    }

                }
            }).start();
        }else if (chartType == 1){
            // Single chat: the patient ID is taken synchronously by stripping the "person_" prefix
            // from the chat ID. Other IDs leave it null.
            if (chatWithID.startsWith("person_")){
                teamPatientPersonID = chatWithID.replace("person_","");
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds an Intent carrying the same "title", "URL" and "content" extras an activity
        // result would carry, so receiveAndSend can read both kinds the same way.
        if(urlSend != null){
            final int fromType = urlSend.getFromType();
            final Intent data = new Intent();
            data.putExtra("ID", urlSend.getID());
            data.putExtra("title",urlSend.getTitle());
            data.putExtra("URL",urlSend.getURL());
            data.putExtra("content", urlSend.getContent());


            // fromType 1 is forwarded at once as a fan-out of type 7. Otherwise the content is
            // forwarded only when groupSendMember is non-empty. In that case the questionnaire ID
            // is first assigned on the server to every listed person, and the type 6 message is
            // sent only on success. An empty list sends nothing.
            if(fromType == 1){
                receiveAndSend(data,7,true);
            }else if(!StringUtil.isNull(groupSendMember)){
                List<Person> groupSendMemberList = dataParser.parseList(groupSendMember,Person.class);
                if(groupSendMemberList.size()>0){
                    final int[] personIDArr = new int[groupSendMemberList.size()];
                    for(int i=0;i<groupSendMemberList.size();i++){
                        personIDArr[i] = groupSendMemberList.get(i).getPersonIdNo();
                    }
                    questionPatientRequester.sendQuestionToPatient(urlSend.getID(),personIDArr,token,new OnSendQuestionListener() {
                        @Override
                        public void onSendQuestionSuccess(Question question) {
                            receiveAndSend(data,6,true);
                        }

                        @Override
                        public void onSendQuestionFail(Exception e) {
                            Toast.makeText(getActivity(),"问卷发送失败，请重试",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Detaches the global listener from IMEaseMobImpl while this screen is in the foreground.
        // onPause attaches it again, so the two calls must stay paired.
        EMClient.getInstance().chatManager().removeMessageListener(IMEaseMobImpl.getInstance(getActivity()).getGlobalMessageListener());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so that getInstance() stops returning a destroyed fragment.
        instance = null;
    }

    @Override
    protected void initView() {
        super.initView();
        // The copy dialog is built here because it needs getActivity(). The bubble long-click
        // later calls menuDialog.show() and assumes it exists.
        initMenuDialog();

        hideTitleBar();
    }

    private void getLaunchParams() {
        Bundle launchParams = getArguments();
        chatPerson = (ChatPerson) launchParams.getSerializable("key_chat_with_person");
        // "userId" is read with getSerializable and cast to String. chatWithID is used for menu
        // and patient-ID decisions, while sending uses the base class's toChatUsername.
        chatWithID = (String) launchParams.getSerializable("userId");
        // Supplies the avatar and nickname stamped on every outgoing message in
        // onSetMessageAttributes.
        localPerson = IMUtil.getLocalPersonInfo();

        chartType = launchParams.getInt("chatType");
        groupSendMember = launchParams.getString("key_group_send_member");
        token = launchParams.getString("token");
        urlSend = (UrlSendBean) launchParams.getSerializable("urlSend");
        Logger.e("gjj fragment OO_OO"," chartType value:"+chartType);
    }

    @Override
    protected void setUpView() {
        super.setUpView();

        setChatFragmentListener(new EaseChatFragment.EaseChatFragmentHelper() {
            @Override
            public void onSetMessageAttributes(EMMessage message) {
                // Every outgoing message gets the local user's avatar and nickname as attributes,
                // so the receiving side can display them.
                message.setAttribute("avatar", localPerson.getAvatar());
                message.setAttribute("nickname", localPerson.getNickname());
            }

            @Override
            public void onEnterToChatDetails() {

            }

            @Override
            public void onAvatarClick(String s) {

            }

            @Override
            public void onAvatarLongClick(String s) {

            }

            @Override
            public boolean onMessageBubbleClick(EMMessage emMessage) {
                // Returns true when this method handled the tap. URL, question, health and
                // favorite messages open WebViewer, and plan messages open the plan screen. Any
                // other type returns false.
                boolean isHandled = true;
                if(HKEaseMobUtil.isUrlMessage(emMessage) || HKEaseMobUtil.isQuestonMessage(emMessage)
                        || HKEaseMobUtil.isHealthMessage(emMessage)  || HKEaseMobUtil.isFavoriteMessage(emMessage)){
                    clickUrl(HKEaseMobUtil.getUrlMessage(emMessage));
                }else if(HKEaseMobUtil.isPlanMessage(emMessage)){
                    clickPlan(HKEaseMobUtil.getUrlMessage(emMessage));
                }else {
                    isHandled = false;
                }
                return isHandled;
            }

            @Override
            public void onMessageBubbleLongClick(EMMessage emMessage) {
                currentOperateMessage = emMessage;

                // Only text messages offer the copy dialog; long-clicks on other types just record
                // the message.
                if(currentOperateMessage.getType() == EMMessage.Type.TXT){
                    menuDialog.show();
                }
            }

            @Override
            public boolean onExtendMenuItemClick(int i, View view) {
                return false;
            }

            @Override
            public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
                // Returns null, so no custom chat-row provider is supplied.
                return null;
            }
        });

        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                //发送一对一 群发消息
                if(toChatUsername.startsWith("groupsend_")){//群助手
                    // Team fan-out: the recipients are encoded in the conversation ID.
                    // "groupsend_team_g1_g2" splits into "g1" and "g2", and each gets the text as
                    // chat type 2. This relies on member IDs containing no underscore.
                    if(toChatUsername.startsWith("groupsend_team_")){//团队
                        String member = toChatUsername.replace("groupsend_team_","");
                        String[] memArr = member.split("_");
                        for (String str:memArr){
                            HKEaseMobUtil.sendHKTextMessage(HKEaseMobChatFragment.getInstance(), str, 2, true, content);
                        }

                    }else {
                        // Person fan-out: the recipients come from groupSendMember. A person with
                        // personIdNo 42 is addressed as "person_42", and the current chartType is
                        // passed.
                        List<Person> groupSendMemberList = dataParser.parseList(groupSendMember,Person.class);
                        for (Person person:groupSendMemberList){
                            String toChatUserID = "person_" + person.getPersonIdNo();
                            HKEaseMobUtil.sendHKTextMessage(HKEaseMobChatFragment.getInstance(), toChatUserID, chartType, true, content);
                        }
                    }
                    // After the fan-out, one copy goes to the group-send conversation itself with
                    // the flag false, so the sender sees it in this chat.
                    HKEaseMobUtil.sendHKTextMessage(HKEaseMobChatFragment.getInstance(), toChatUsername, chartType, false, content);
                }else {
                    // Ordinary chat: a single send to the current conversation.
                    HKEaseMobUtil.sendHKTextMessage(HKEaseMobChatFragment.getInstance(), toChatUsername, chartType, false, content);
                }
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // Recording is delegated to the voice view. On completion the file is fanned out
                // exactly like text, with the 5-argument overload for team members and the
                // 4-argument one for persons, and then sent once to this conversation.
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        if(toChatUsername.startsWith("groupsend_")){
                            if(toChatUsername.startsWith("groupsend_team_")){//团队消息
                                String member = toChatUsername.replace("groupsend_team_","");
                                String[] memArr = member.split("_");
                                for (String str:memArr){
                                    sendVoiceMessage(voiceFilePath, voiceTimeLength, true, str, true);
                                }
                            }else {
                                List<Person> groupSendMemberList = dataParser.parseList(groupSendMember,Person.class);
                                for (Person person:groupSendMemberList){
                                    String toChatUserID = "person_" + person.getPersonIdNo();
                                    sendVoiceMessage(voiceFilePath, voiceTimeLength, true, toChatUserID);
                                }
                            }
                            sendVoiceMessage(voiceFilePath, voiceTimeLength, false);
                        }else {
                            sendVoiceMessage(voiceFilePath, voiceTimeLength, false);
                        }
                    }
                });
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
                // Big emoticons follow the same fan-out-then-echo pattern as text and voice,
                // sending the emoticon's name and identity code.
                if(toChatUsername.startsWith("groupsend_")){
                    if(toChatUsername.startsWith("groupsend_team_")){
                        String member = toChatUsername.replace("groupsend_team_","");
                        String[] memArr = member.split("_");
                        for (String str:memArr){
                            sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode(), true, str, true);
                        }

                    }else {
                        List<Person> groupSendMemberList = dataParser.parseList(groupSendMember,Person.class);
                        for (Person person:groupSendMemberList){
                            String toChatUserID = "person_" + person.getPersonIdNo();
                            sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode(), true, toChatUserID);
                        }
                    }
                    sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode(),false);
                }else {
                    sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode(),false);
                }
            }
        });

    }

    /**
     * Opens the plan read-only. The plan name comes from the message title and the followup ID
     * from its content field.
     */
    private void clickPlan(UrlMessage result){
        Intent intent = new Intent(getActivity(), NewFollowPlanActivity.class);
        FollowUpDetailBean followUpDetailBean = new FollowUpDetailBean();
        followUpDetailBean.setPlanName(result.getTitle());
        followUpDetailBean.setFollowupId(result.getContent());
        intent.putExtra("key_service_plan",followUpDetailBean);
        intent.putExtra("key_from_my_or_sys",1);
        intent.putExtra("key_from_message",true);
        intent.putExtra("key_only_read",true);
        startActivity(intent);
    }

    /**
     * Opens the message's target URL in WebViewer with the message title.
     */
    private void clickUrl(UrlMessage result){
        Intent intent = new Intent(getActivity(),WebViewer.class);
        intent.putExtra("title",result.getTitle());
        intent.putExtra("URL",result.getTargetURL());
        startActivity(intent);
    }

    /**
     * 点加号，菜单显示项
     */
    @Override
    protected void registerExtendMenuItem() {
        // Base items are registered first, then extra ones. In a single chat, "client01" gets only
        // quick reply. A "groupsend_" chat omits audio, video, reminder, collect and cloud. The
        // follow-up plan is offered only for "person_" chats. A group chat gets quick reply,
        // questionnaire, plan, education, prescription and reminder.
        super.registerExtendMenuItem();
        if (chartType == 1){
            if (chatWithID.startsWith("client01")){
                menuHuifu();
            }else {
                if(!chatWithID.startsWith("groupsend_")){//群助手
                    menuAudio();
                    menuVideo();
                }
                menuHuifu();
                menuWenzhenwenjuan();
                if(chatWithID.startsWith("person_")){
                    menuFuWuJiHua();
                }
                menuJianKangXuanJiao();
                menuChangYongChuFang();
                if(!chatWithID.startsWith("groupsend_")){//群助手
                    menuRiChengTiXing();
                    menuShouCang();
                    menuCaiYun();
                }
            }
        }else if (chartType == 2){
            menuHuifu();
            menuWenzhenwenjuan();
            menuFuWuJiHua();
            menuJianKangXuanJiao();
            menuChangYongChuFang();
            menuRiChengTiXing();
        }
    }

    private void menuAudio() {
        inputMenu.registerExtendMenuItem("音频通话", R.drawable.msg_yuyin, ITEM_AUDIO, new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
            @Override
            public void onClick(int itemId, View view) {
                switch (itemId) {
                    case ITEM_AUDIO:
                        // In a single chat the call goes to toChatUsername directly. Otherwise
                        // chatPerson's person ID is converted to an IM ID through IMFactoryProxy's
                        // ID convertor.
                        if (chartType == 1){
                            IMEaseMobImpl.getInstance(getActivity()).startAudioSingleChat(toChatUsername, chatPerson);
                        }else {
                            IMEaseMobImpl.getInstance(getActivity()).startAudioSingleChat(IMFactoryProxy.getInstance().getIDConvertor()
                                    .hkToIMofPerson(chatPerson.getPersonId()), chatPerson);
                        }
                        break;
                }
            }
        });
    }

    private void menuVideo() {
        inputMenu.registerExtendMenuItem("视频通话", R.drawable.msg_shipin, ITEM_VIDEO, new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
            @Override
            public void onClick(int itemId, View view) {
                switch (itemId) {
                    case ITEM_VIDEO:
                        // Same target choice as the audio call: the chat ID directly for chatType
                        // 1, otherwise the converted chatPerson ID.
                        if (chartType == 1){
                            IMEaseMobImpl.getInstance(getActivity()).startVideoSingleChat(toChatUsername, chatPerson);
                        }else {
                            IMEaseMobImpl.getInstance(getActivity()).startVideoSingleChat(IMFactoryProxy.getInstance().getIDConvertor()
                                    .hkToIMofPerson(chatPerson.getPersonId()), chatPerson);
                        }
                        break;
                }
            }
        });
    }

    private void menuHuifu(){
        inputMenu.registerExtendMenuItem("快速回复", R.drawable.msg_kuaisuhuifu, ITEM_QUICK_RESPONSE, new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
            @Override
            public void onClick(int itemId, View view) {
                switch (itemId) {
                    case ITEM_QUICK_RESPONSE:
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), QuickResponseActivity.class);
                        // The picked reply comes back as the "message" extra and is placed in the
                        // input box by onActivityResult.
                        intent.putExtra("CURRENT_ACTIVITY",1);
                        startActivityForResult(intent,QUICK_RESPONSE);
                        break;
                }
            }
        });
    }

    private void menuWenzhenwenjuan(){
        inputMenu.registerExtendMenuItem("问诊问卷", R.drawable.msg_wenzhenwenjuan,ITEM_WENZHENWENJUAN, new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
            @Override
            public void onClick(int itemId, View view) {
                switch (itemId) {
                    case ITEM_WENZHENWENJUAN:
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyQuestionnaireActivity.class);
                        // Passes the patient ID as a String, which may still be null if group
                        // resolution has not finished.
                        intent.putExtra("personId", teamPatientPersonID);
                        intent.putExtra("key_is_from_message",true);
                        startActivityForResult(intent, WENZHENWENJUAN);
                        break;
                }
            }
        });
    }

    private void menuFuWuJiHua(){
        inputMenu.registerExtendMenuItem("随访计划", R.drawable.msg_fuwujihua,ITEM_FUWUJIHUA,
                new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
                    @Override
                    public void onClick(int itemId, View view) {
                        switch (itemId) {
                            case ITEM_FUWUJIHUA:
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), FollowInviteActivity.class);
                                String patientID = teamPatientPersonID;
                                // Resolution may still be running on the background thread, so a
                                // missing ID shows a toast and starts nothing. Integer.parseInt
                                // also expects a numeric ID such as "123" and would throw
                                // NumberFormatException on anything else.
                                if (StringUtil.isNull(patientID)) {
                                    Toast.makeText(getActivity(), "患者信息未获取，请稍后重试", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                intent.putExtra("key_patient_id", Integer.parseInt(patientID));
                                intent.putExtra("key_from_message", true);
                                startActivityForResult(intent, FUWUJIHUA);
                                break;
                        }
                    }
                });
    }

    private void menuJianKangXuanJiao(){
        inputMenu.registerExtendMenuItem("健康宣教", R.drawable.msg_jiankangxuanjiao,ITEM_JIANKANGXUANJIAO, new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
            @Override
            public void onClick(int itemId, View view) {
                switch (itemId) {
                    case ITEM_JIANKANGXUANJIAO:
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), HealthEducationActivity.class);
                        // Passes the patient ID as a String, which may be null. The chosen item
                        // returns as URL extras handled under JIANKANGXUANJIAO.
                        intent.putExtra("personId", teamPatientPersonID);
                        intent.putExtra("key_is_from_message", true);
                        startActivityForResult(intent, JIANKANGXUANJIAO);
                        break;
                }
            }
        });
    }

    private void menuShouCang() {
        inputMenu.registerExtendMenuItem("收藏", R.drawable.msg_shoucang,ITEM_SHOUCANG, new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
            @Override
            public void onClick(int itemId, View view) {
                switch (itemId) {
                    case ITEM_SHOUCANG:
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyCollectActivity.class);
                        intent.putExtra("key_is_form_message", true);
                        // The chosen favorite returns as URL extras, and onActivityResult sends it
                        // only to the current chat.
                        startActivityForResult(intent, SHOUCANG);
                        break;
                }
            }
        });
    }

    private void menuCaiYun(){
        inputMenu.registerExtendMenuItem("彩云", R.drawable.msg_caiyun, ITEM_CAIYUN, new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
            @Override
            public void onClick(int itemId, View view) {
                switch (itemId) {
                    case ITEM_CAIYUN:
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PresentCloudActivity.class);
                        Bundle bundle = new Bundle();
                        // The cloud screen receives the chat partner and chat ID. Its result
                        // carries "content" and "cloudNum", which are read under CAIYUN.
                        bundle.putSerializable("chatPerson",chatPerson);
                        intent.putExtras(bundle);
                        intent.putExtra("chatWithID", chatWithID);
                        startActivityForResult(intent, CAIYUN);

                        break;
                }
            }
        });
    }

    private void menuChangYongChuFang(){
        inputMenu.registerExtendMenuItem("常用处方", R.drawable.msg_changyongchufang,ITEM_CHANGYONGCHUFANG, new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
            @Override
            public void onClick(int itemId, View view) {
                switch (itemId) {
                    case ITEM_CHANGYONGCHUFANG:
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PrescriptionActivity.class);
                        // "isSend" set to true asks for a pick. The chosen text comes back as
                        // "message" and goes into the input box, just like a quick reply.
                        intent.putExtra("isSend", true);
                        startActivityForResult(intent, CHANGYONGCHUFANG);

                        break;
                }
            }
        });
    }

    private void menuRiChengTiXing(){
        inputMenu.registerExtendMenuItem("日程提醒", R.drawable.msg_richengtixing,ITEM_RICHENGTIXING, new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
            @Override
            public void onClick(int itemId, View view) {
                switch (itemId) {
                    case ITEM_RICHENGTIXING:
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ScheduleRemindActivity.class);
                        String personID = teamPatientPersonID;
                        // Same guard as the follow-up plan: no resolved patient ID means a toast
                        // and no launch, and the ID must parse as an int.
                        if (StringUtil.isNull(personID)) {
                            Toast.makeText(getActivity(), "患者信息未获取，请稍后重试", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        intent.putExtra("key_person_id", Integer.parseInt(personID));
                        intent.putExtra("key_from_msg", true);
                        startActivityForResult(intent, RICHENGTIXING);

                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled screen sends nothing and leaves the input box
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == QUICK_RESPONSE || requestCode == CHANGYONGCHUFANG) {
                // The returned text replaces the input box contents rather than being sent, so the
                // user can still edit it before pressing send.
                EditText et_sendmessage = inputMenu.getPrimaryMenu().findViewById(R.id.et_sendmessage);
                String message = data.getStringExtra("message");
                et_sendmessage.setText(message);
            } else if (requestCode == ZHILIAOCHULI) {
            } else if (requestCode == WENZHENWENJUAN) {
                // Questionnaire: the group-send assignment and the single-patient assignment are
                // independent, so both run when both values are set. Each sends its type 6 message
                // only after the server confirms.
                if (!StringUtil.isNull(groupSendMember)){
                    List<Person> groupSendMemberList = dataParser.parseList(groupSendMember,Person.class);
                    if(groupSendMemberList.size()>0){
                        int[] personIDArr = new int[groupSendMemberList.size()];
                        for(int i=0;i<groupSendMemberList.size();i++){
                            personIDArr[i] = groupSendMemberList.get(i).getPersonIdNo();
                        }
                        questionPatientRequester.sendQuestionToPatient(data.getStringExtra("ID"), personIDArr,token,
                                new OnSendQuestionListener() {
                                    @Override
                                    public void onSendQuestionSuccess(Question question) {
                                        receiveAndSend(data, 6, true);
                                    }

                                    @Override
                                    public void onSendQuestionFail(Exception e) {
                                        Toast.makeText(getActivity(), "问卷发送失败，请重试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
                if (!StringUtil.isNull(teamPatientPersonID)) {
                    // A single-element array holding the parsed patient ID, for example "123"
                    // becomes {123}.
                    int[] personIDArr = new int[]{Integer.parseInt(teamPatientPersonID)};
                    questionPatientRequester.sendQuestionToPatient(data.getStringExtra("ID"), personIDArr,token,
                            new OnSendQuestionListener() {
                                @Override
                                public void onSendQuestionSuccess(Question question) {
                                    receiveAndSend(data, 6);
                                }

                                @Override
                                public void onSendQuestionFail(Exception e) {
                                    Toast.makeText(getActivity(), "问卷发送失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                }

            } else if (requestCode == FUWUJIHUA) {
                // A non-empty groupSendMember selects fan-out; otherwise the plan link goes only
                // to the current chat. Education below works the same way with type 7.
                if (!StringUtil.isNull(groupSendMember)) {
                    receiveAndSend(data, 9, true);
                } else {
                    receiveAndSend(data, 9);
                }
            } else if (requestCode == JIANKANGXUANJIAO) {
                if (!StringUtil.isNull(groupSendMember)) {
                    receiveAndSend(data, 7, true);
                } else {
                    receiveAndSend(data, 7);
                }
            } else if (requestCode == SHOUCANG) {
                // Favorites are never fanned out, even in group-send mode.
                receiveAndSend(data, 8);
            } else if (requestCode == CAIYUN) {
                String str_content = data.getStringExtra("content");
                // A missing amount defaults to 0, and empty content is replaced with a default
                // thank-you text. The amount is turned into text by concatenation, so 5 becomes
                // "5.0".
                double cloudNum = data.getDoubleExtra("cloudNum", 0);
                str_content = StringUtil.isNull(str_content)?"感谢您的付出":str_content;
                sendCloudMessage(toChatUsername, str_content, cloudNum + "");
            }
        }
    }

    /**
     * Reads the URL extras and sends one message of the given type to the current conversation,
     * with both flags false.
     */
    private void receiveAndSend(Intent data, int type) {
        String title = data.getStringExtra("title");
        String URL = data.getStringExtra("URL");
        String content = data.getStringExtra("content");
        Log.e("WR title", title);
        Log.e("WR content", content);
        Log.e("WR URL", URL);
        sendUrlMessage(toChatUsername, type, URL, title, content, false, false);
    }

    /**
     * Team fan-out passes isGroupSend as true to each member. Person fan-out takes the IDs from
     * toChatUsername itself, not from groupSendMember, so "groupsend_12_34" targets "person_12"
     * and "person_34". An echo to this conversation follows in both cases.
     */
    private void receiveAndSend(Intent data, int type, boolean isGroupSend) {
        String title = data.getStringExtra("title");
        String URL = data.getStringExtra("URL");
        String content = data.getStringExtra("content");
        Log.e("WR title", title);
        Log.e("WR content", content);
        Log.e("WR URL", URL);
        if (isGroupSend) {
            if (toChatUsername.startsWith("groupsend_team_")) {
                String member = toChatUsername.replace("groupsend_team_", "");
                String[] memArr = member.split("_");
                for (String str : memArr) {
                    sendUrlMessage(str, type, URL, title, content, true, isGroupSend);
                }
            } else {
                String member = toChatUsername.replace("groupsend_", "");
                String[] memArr = member.split("_");
                for (String str : memArr) {
                    String toChatUserID = "person_" + str;
                    sendUrlMessage(toChatUserID, type, URL, title, content, true, false);
                }
            }
            sendUrlMessage(toChatUsername, type, URL, title, content, false, false);
        } else {
            sendUrlMessage(toChatUsername, type, URL, title, content, false, isGroupSend);
        }
    }

    /**
     * Wraps the URL, title and content in a UrlMessage. The type and both flags are passed through
     * to HKEaseMobUtil unchanged.
     */
    private void sendUrlMessage(String toChatUsername, int type, String url, String title, String content, boolean isDelete, boolean isGroup) {
        UrlMessage message = new UrlMessage();
        message.setTargetURL(url);
        message.setTitle(title);
        message.setContent(content);

        HKEaseMobUtil.sendHKUrlMessage(getInstance(), type, isDelete, toChatUsername, message, isGroup);
    }

    /**
     * A cloud message carries only a title and the amount text; no URL is set.
     */
    private void sendCloudMessage(String toChatUsername, String title, String cloudNum) {
        UrlMessage message = new UrlMessage();
        message.setTitle(title);
        message.setCloudNum(cloudNum);
        HKEaseMobUtil.sendHKCloudMessage(getInstance(), toChatUsername, message);
    }

    /**
     * Returns null before onCreate and after onDestroy, so HKEaseMobUtil can receive null if a
     * send happens outside that window.
     */
    public static HKEaseMobChatFragment getInstance() {
        return instance;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Re-attaches the global listener that onResume detached while this fragment was visible.
        EMClient.getInstance().chatManager().addMessageListener(IMEaseMobImpl.getInstance(getActivity()).getGlobalMessageListener());
    }

    private void initMenuDialog() {
        // A one-item list, so index 0 is the only choice and it copies currentOperateMessage.
        menuDialog = new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"复制"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case 0:
                                copyText();
                                break;
                        }
                    }
                })
                .create();
    }

    private void copyText(){
        // Chats to or from "client01" copy the raw text. Other text bodies are parsed as JSON and
        // only their "data" field is copied, so {"data":"hi"} copies "hi". A parse failure leaves
        // realContent null, and a null or empty result copies nothing.
        if(currentOperateMessage.getType() == EMMessage.Type.TXT){
            String rawContent = ((EMTextMessageBody) currentOperateMessage.getBody()).getMessage();
            String realContent = null;
            if(currentOperateMessage.getFrom().equals("client01") || currentOperateMessage.getTo().equals("client01")){
                realContent = rawContent;
            }else {
                try{
                    realContent = new JSONObject(rawContent).getString("data");
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            if(!TextUtils.isEmpty(realContent)){
                ClipUtil.copy(getActivity(),realContent);
            }
        }

    }
}
