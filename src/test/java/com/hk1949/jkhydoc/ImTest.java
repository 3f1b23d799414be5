/*
 * Robolectric tests that drive the app's IM screens against the hyphenate SDK classes on the test
 * classpath. Most tests call signedIn first, which builds the logged-in main screen and strips out
 * message listeners left by earlier tests. A chat is then opened in one of three ways: from a
 * friend's details, through IMFactoryProxy, or through the group-send picker. Each test then
 * types, taps or feeds activity results, and checks the SDK's conversations and message bodies,
 * the started intents, toasts and notifications. All tests share the process-wide EMClient
 * singleton, and several helpers read or change its private listener and conversation fields by
 * reflection. Message texts travel as JSON strings holding a "type" and a "data" field.
 */
package com.hk1949.jkhydoc;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hk1949.jkhydoc.activity.LoginActivity;
import com.hk1949.jkhydoc.activity.MainActivity;
import com.hk1949.jkhydoc.activity.WebViewer;
import com.hk1949.jkhydoc.home.consultation.ui.activity.MyConsultationActivity;
import com.hk1949.jkhydoc.home.healtheducation.ui.activity.HealthEducationActivity;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.home.mysign.ui.activity.PatientDetailInfoActivity2;
import com.hk1949.jkhydoc.home.serviceplan.ui.activity.FollowInviteActivity;
import com.hk1949.jkhydoc.home.serviceplan.ui.activity.NewFollowPlanActivity;
import com.hk1949.jkhydoc.im.IMFactoryProxy;
import com.hk1949.jkhydoc.im.data.model.ChatPerson;
import com.hk1949.jkhydoc.im.easemob.AddResponseMessage;
import com.hk1949.jkhydoc.im.easemob.HKEaseMobAudioCallActivity;
import com.hk1949.jkhydoc.im.easemob.HKEaseMobChatActivity;
import com.hk1949.jkhydoc.im.easemob.HKEaseMobVideoCallActivity;
import com.hk1949.jkhydoc.im.easemob.HKEaseMobMessageListener;
import com.hk1949.jkhydoc.im.easemob.IMEaseMobImpl;
import com.hk1949.jkhydoc.im.easemob.QuickResponseActivity;
import com.hk1949.jkhydoc.im.easemob.UserDetaiInfoActivity;
import com.hk1949.jkhydoc.mine.collect.ui.activity.MyCollectActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.PresentCloudActivity;
import com.hk1949.jkhydoc.module.docfriend.activity.DoctorFriendDetailsActivity;
import com.hk1949.jkhydoc.module.message.activity.GroupMemberListActivity;
import com.hk1949.jkhydoc.module.message.activity.GroupSendActivity;
import com.hk1949.jkhydoc.module.message.activity.GroupSendMemberListActivity;
import com.hk1949.jkhydoc.user.UserManager;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupOptions;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.hk1949.jkhydoc.AppTestSupport.*;
import static com.hk1949.jkhydoc.FriendTest.clickRow;
import static com.hk1949.jkhydoc.FriendTest.deliver;
import static com.hk1949.jkhydoc.FriendTest.dialog;
import static com.hk1949.jkhydoc.FriendTest.rowOf;
import static com.hk1949.jkhydoc.FriendTest.rowView;
import static com.hk1949.jkhydoc.FriendTest.rows;
import static com.hk1949.jkhydoc.FriendTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The IM: sign-in, chats, the chat tools, group send, calls, the new-message notification and quick replies,
 * on the EaseMob stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImTest {

    /** After the login the IM is signed in as doctor_<id>; a log-in elsewhere signs out to the login screen. */
    @Test
    public void imSignsInAndIsKickedOffByAnotherDevice() throws Exception {
        // signedIn logs in and starts the IM, so by now the SDK's current user must already be the
        // doctor account.
        MainActivity main = signedIn();
        assertEquals("doctor_1001", EMClient.getInstance().getCurrentUser());
        // The last entry is the one taken to belong to this test's sign-in, because the
        // process-wide client can still hold listeners added by earlier tests.
        List<EMConnectionListener> listeners = connectionListeners();
        listeners.get(listeners.size() - 1).onDisconnected(206);
        // Lets the looper run the posted sign-out work, so the toast and the start of the login
        // screen have happened before the checks.
        runFor(10);
        assertEquals("该账号已在另一台设备登陆！", toast());
        next(main, LoginActivity.class);
        assertNull(EMClient.getInstance().getCurrentUser());
        // Besides the IM sign-out, the app's stored token must be empty, so the session is gone as
        // well as the chat link.
        assertTrue(android.text.TextUtils.isEmpty(UserManager.getInstance(main).getToken(main)));
    }

    /** A text sent to a doctor friend goes out as the app's JSON text and shows; a reply arrives; 复制 copies the text. */
    @Test
    public void oneToOneChatSendsReceivesAndCopies() {
        // Signs in, opens 李静's details and taps 发消息; the chat title must show the friend's name.
        HKEaseMobChatActivity chat = doctorChat();
        assertTrue(texts(chat), texts(chat).contains("李静"));
        send(chat, "李医生，这位患者的血糖报告请您看一下");
        EMMessage sent = conversation("doctor_1002").getLastMessage();
        // The typed text is wrapped in the app's JSON: plain text is type 0, with the words in
        // "data".
        assertEquals(0, JSON.parseObject(body(sent)).getIntValue("type"));
        assertEquals("李医生，这位患者的血糖报告请您看一下", JSON.parseObject(body(sent)).getString("data"));
        // The sender's own name rides on each message as the "nickname" attribute, which the
        // receiving side reads.
        assertEquals("张明远", sent.getStringAttribute("nickname", null));
        // An incoming message is faked by building a send message addressed to the signed-in
        // doctor and then re-sourcing it with setFrom, so sending it through the chat manager
        // makes it arrive as if 李静 wrote it.
        EMMessage reply = EMMessage.createTxtSendMessage("{\"type\":0,\"data\":\"好的，我马上看\"}", "doctor_1001");
        reply.setFrom("doctor_1002");
        EMClient.getInstance().chatManager().sendMessage(reply);
        runFor(10);
        ListView list = messages(chat);
        // The list fills asynchronously, so the row is polled for rather than read at once.
        waitFor(() -> rows(list).contains("好的，我马上看"));
        assertTrue(rows(list), rows(list).contains("这位患者的血糖报告"));
        // Press-and-hold recording: ACTION_DOWN starts it and ACTION_UP ends it, with scheduler
        // time advanced in between.
        android.view.View speak = chat.findViewById(com.hyphenate.easeui.R.id.ease_btn_press_to_speak);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Holding for 2100 ms gives a recording that the message row reports as "[语音] 2".
        runFor(2100);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(EMMessage.Type.VOICE, conversation("doctor_1002").getLastMessage().getType());
        waitFor(() -> rows(list).contains("[语音] 2"));
        // The long-click listener is called directly with the reply's row position; the first item
        // of the dialog it opens is expected to copy the text.
        list.getOnItemLongClickListener().onItemLongClick(list, null, rowOf(list, "好的，我马上看"), 0);
        ((AlertDialog) dialog()).getListView().performItemClick(null, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("好的，我马上看", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The right icon of a one-to-one doctor chat opens the friend's details; the id 1002 is
        // the friend's account id without its "doctor_" prefix.
        click(chat, R.id.fl_right);
        DoctorFriendDetailsActivity detail = next(chat, DoctorFriendDetailsActivity.class);
        assertEquals("1002", detail.getIntent().getStringExtra("docFriendId"));
    }

    /** A [会诊] group chat sends group messages; its right icon lists the members, a tap opens the friend's details. */
    @Test
    public void consultationGroupChatAndItsMembers() throws Exception {
        MainActivity main = signedIn();
        // The group is created before the chat is opened, so the chat can find it by id and show
        // its name.
        EMGroup group = consultation();
        IMFactoryProxy.getInstance().getIMProxy(RuntimeEnvironment.getApplication())
                .startTextGroupChat(group.getGroupId(), group.getGroupName());
        HKEaseMobChatActivity chat = next(main, HKEaseMobChatActivity.class);
        assertTrue(texts(chat), texts(chat).contains("[会诊]张明远,李静,"));
        send(chat, "请大家讨论一下这个病例");
        EMMessage sent = conversation(group.getGroupId()).getLastMessage();
        // The chat type is checked through the message's toString text, which has to include the
        // GroupChat marker.
        assertTrue(sent.toString(), sent.toString().contains("chatType:GroupChat"));
        click(chat, R.id.fl_right);
        // For a [会诊] group, the right icon leads to the member list rather than to a details
        // screen.
        GroupMemberListActivity members = next(chat, GroupMemberListActivity.class);
        ListView list = members.findViewById(R.id.lv_doctor_member_list);
        waitFor(() -> rows(list).contains("李静"));
        assertTrue(rows(list), rows(list).contains("张明远"));
        // A member row opens DoctorFriendDetailsActivity with that doctor's numeric id.
        rowView(list, "李静").performClick();
        DoctorFriendDetailsActivity detail = next(members, DoctorFriendDetailsActivity.class);
        assertEquals("1002", detail.getIntent().getStringExtra("docFriendId"));
    }

    /** A patient team chat ("[团队]…") hides the member icon. */
    @Test
    public void teamGroupChatHidesTheMemberIcon() throws Exception {
        MainActivity main = signedIn();
        EMGroupOptions options = new EMGroupOptions();
        options.maxUsers = 200;
        // The group name starts with "[团队]", and that prefix is what makes the chat screen hide
        // the member icon.
        EMGroup team = EMClient.getInstance().groupManager().createGroup("[团队]陈建华", "", new String[]{"person_2001"}, "", options);
        IMFactoryProxy.getInstance().getIMProxy(RuntimeEnvironment.getApplication()).startTextGroupChat(team.getGroupId(), "[团队]陈建华");
        HKEaseMobChatActivity chat = next(main, HKEaseMobChatActivity.class);
        assertTrue(texts(chat).contains("[团队]陈建华"));
        assertFalse(chat.findViewById(R.id.fl_right).isShown());
    }

    /** A patient chat's "+" tools; 快速回复 fills the input; 健康宣教 sends a card whose tap opens the page. */
    @Test
    public void chatToolsPickAndSendCards() {
        HKEaseMobChatActivity chat = patientChat();
        // The "+" grid is read as one text blob, and each of the ten tool names must appear in it.
        String tools = rows((GridView) chat.findViewById(com.hyphenate.easeui.R.id.ease_extend_menu));
        for (String tool : new String[]{"音频通话", "视频通话", "快速回复", "问诊问卷", "随访计划", "健康宣教", "常用处方", "日程提醒", "收藏", "彩云"}) {
            assertTrue(tools, tools.contains(tool));
        }
        click(chat, R.id.fl_right);
        // started only checks the launched activity; the same intent is then read with
        // getNextStartedActivity for its extra.
        assertTrue(started(chat, PatientDetailInfoActivity2.class));
        // The patient id 2001 comes from the chat partner "person_2001" that patientChat opens.
        assertEquals(2001, Shadows.shadowOf(chat).getNextStartedActivity().getIntExtra("key_person_id", 0));
        tool(chat, "快速回复");
        QuickResponseActivity replies = next(chat, QuickResponseActivity.class);
        assertTrue(texts(replies).contains("快速回复"));
        ListView list = replies.findViewById(R.id.listview);
        waitFor(() -> rows(list).contains("请按时服药"));
        // Choosing a reply finishes the picker with a result, and deliver hands that result back
        // to the chat.
        list.performItemClick(null, rowOf(list, "请按时服药"), 0);
        deliver(chat, replies);
        assertEquals("请按时服药，注意休息。",
                ((EditText) chat.findViewById(com.hyphenate.easeui.R.id.et_sendmessage)).getText().toString());

        tool(chat, "健康宣教");
        // The 健康宣教 tool starts HealthEducationActivity for a result; that intent is taken here so
        // the result can be answered.
        Intent pick = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(HealthEducationActivity.class.getName(), pick.getComponent().getClassName());
        // Faking the picker's answer with a title, URL and content makes the chat send a card
        // message.
        Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("title", "高血压饮食指导")
                .putExtra("URL", "http://example.org/edu/1").putExtra("content", "少盐少油"));
        EMMessage card = conversation("person_2001").getLastMessage();
        // A shared card is sent as JSON type 7, unlike type 0 for plain text.
        assertEquals(7, JSON.parseObject(body(card)).getIntValue("type"));
        ListView messages = messages(chat);
        waitFor(() -> rows(messages).contains("高血压饮食指导"));
        // Tapping the card row opens WebViewer at the URL carried in the card.
        messages.performItemClick(null, rowOf(messages, "高血压饮食指导"), 0);
        WebViewer page = next(chat, WebViewer.class);
        assertEquals("http://example.org/edu/1", page.getIntent().getStringExtra("URL"));
    }

    /** 随访计划 asks for the patient's plan; the plan card opens the plan read-only; 收藏 and 彩云 open their pickers. */
    @Test
    public void chatToolsForPlansFavouritesAndCloud() {
        HKEaseMobChatActivity chat = patientChat();
        tool(chat, "随访计划");
        // The plan picker is started for a result, with the patient's id 2001.
        Intent pick = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(FollowInviteActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(2001, pick.getIntExtra("key_patient_id", 0));
        // The plan result comes back with an empty URL and "12" as its content.
        Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("title", "高血压随访方案")
                .putExtra("URL", "").putExtra("content", "12"));
        ListView messages = messages(chat);
        waitFor(() -> rows(messages).contains("高血压随访方案"));
        messages.performItemClick(null, rowOf(messages, "高血压随访方案"), 0);
        // Tapping a plan card opens NewFollowPlanActivity, not WebViewer, in read-only mode.
        Intent plan = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(NewFollowPlanActivity.class.getName(), plan.getComponent().getClassName());
        assertTrue(plan.getBooleanExtra("key_only_read", false));
        tool(chat, "收藏");
        assertTrue(started(chat, MyCollectActivity.class));
        // started does not take the intent off the queue, so the 收藏 intent is drained here;
        // otherwise the 彩云 check would see it first.
        Shadows.shadowOf(chat).getNextStartedActivity();
        tool(chat, "彩云");
        assertTrue(started(chat, PresentCloudActivity.class));
    }

    /** 群发 with nobody ticked asks for members; a ticked group's patients each get every message. */
    @Test
    public void groupSendFansOutToEveryChosenPatient() {
        signedIn();
        GroupSendActivity pick = launch(GroupSendActivity.class);
        ExpandableListView list = pick.findViewById(R.id.listview_group_list);
        waitFor(() -> rows(list).contains("刘美华"));
        // Confirming with nothing ticked only toasts and starts no chat.
        click(pick, R.id.fl_right);
        assertEquals("请选择群发成员", toast());
        // Ticking the group row "高血压" selects every patient under it, here 陈建华 and 刘美华.
        clickRow(list, "高血压");
        click(pick, R.id.fl_right);
        HKEaseMobChatActivity chat = next(pick, HKEaseMobChatActivity.class);
        String chatWith = chat.getIntent().getStringExtra("key_chat_with");
        // A group-send chat is keyed by an id that starts with "groupsend_", not by a patient
        // account.
        assertTrue(chatWith, chatWith.startsWith("groupsend_"));
        assertTrue(texts(chat), texts(chat).contains("[群发]陈建华,刘美华,"));
        // Both patients' conversations are dropped first, so their reappearing after the send
        // proves a copy went to each one.
        forget("person_2001");
        forget("person_2002");
        send(chat, "明天上午社区义诊，欢迎参加");
        assertTrue(conversation("person_2001") != null && conversation("person_2002") != null);
        assertTrue(rows(messages(chat)).contains("明天上午社区义诊"));
        click(chat, R.id.fl_right);
        GroupSendMemberListActivity members = next(chat, GroupSendMemberListActivity.class);
        ListView memberList = members.findViewById(R.id.lv_patient_member_list);
        // Member rows show the name followed by the phone number.
        assertTrue(rows(memberList), rows(memberList).contains("陈建华 13611112222"));
        rowView(memberList, "刘美华").performClick();
        // A member tap opens the patient details with the numeric id 2002 of "person_2002".
        PatientDetailInfoActivity2 patient = next(members, PatientDetailInfoActivity2.class);
        assertEquals(2002, patient.getIntent().getIntExtra("key_person_id", 0));
    }

    /** A patient ticked, then their group ticked and the patient unticked again, is left out of the 群发. */
    @Test
    public void groupSendLeavesOutAnUntickedPatient() {
        signedIn();
        GroupSendActivity pick = launch(GroupSendActivity.class);
        ExpandableListView list = pick.findViewById(R.id.listview_group_list);
        waitFor(() -> rows(list).contains("刘美华"));
        // The child row view is rebuilt through the adapter and its checkbox clicked, because the
        // checkbox, not the row, toggles one patient.
        Runnable tick = () -> list.getAdapter().getView(rowOf(list, "刘美华"), null, list)
                .findViewById(R.id.checkbox_select_child).performClick();
        // The order matters: tick the patient, tick the whole group, then untick the patient,
        // which must still leave them out.
        tick.run();
        clickRow(list, "高血压");
        tick.run();
        click(pick, R.id.fl_right);
        HKEaseMobChatActivity chat = next(pick, HKEaseMobChatActivity.class);
        assertTrue(texts(chat), texts(chat).contains("[群发]陈建华,") && !texts(chat).contains("刘美华"));
    }

    /**
     * After a restart a consultation's row is named by its group and a 群发 row by its title; the 群发 row reopens
     * with its members, and a text sent there reaches each of them.
     */
    @Test
    public void messageTabNamesAndReopensGroupRows() throws Exception {
        signedIn();
        // A message is put in the consultation group's conversation so that it has a row on the
        // message tab.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("{\"type\":0,\"data\":\"请会诊\"}",
                consultation().getGroupId()));
        GroupSendActivity pick = launch(GroupSendActivity.class);
        ExpandableListView list = pick.findViewById(R.id.listview_group_list);
        waitFor(() -> rows(list).contains("刘美华"));
        clickRow(list, "高血压");
        click(pick, R.id.fl_right);
        // Sending in the group-send chat creates the 群发 row the tab must later show.
        send(next(pick, HKEaseMobChatActivity.class), "明天上午社区义诊");
        // A second signedIn builds a fresh main screen, which stands for a restart with the
        // conversations still in the SDK.
        MainActivity main = signedIn();
        // Tab 1 is the message list; its fragment, tagged "message", has a ListView as its root
        // view.
        main.setTabSelection(1);
        runFor(10);
        ListView chats = (ListView) main.getSupportFragmentManager().findFragmentByTag("message").getView();
        // Both group rows must be named by their group or send title, not by the raw conversation
        // id.
        waitFor(() -> rows(chats).contains("[会诊]张明远,李静,") && rows(chats).contains("[群发]陈建华,刘美华,"));
        // rowOf is given only the "[群发]" prefix to find that row.
        chats.performItemClick(null, rowOf(chats, "[群发]"), 0);
        HKEaseMobChatActivity chat = next(main, HKEaseMobChatActivity.class);
        assertTrue(texts(chat), texts(chat).contains("[群发]陈建华,刘美华,"));
        forget("person_2001");
        forget("person_2002");
        // The reopened 群发 chat must still fan a new text out to both members.
        send(chat, "请按时服药");
        assertTrue(conversation("person_2001") != null && conversation("person_2002") != null);
    }

    /** A health-education item handed to 群发 goes to the chosen patients as a card when the chat opens. */
    @Test
    public void groupSendSendsASharedItemOnOpening() {
        signedIn();
        // Launching the picker with type "group_send", fromType 1 and the item's ID, title, URL
        // and content makes the chat it opens send that item straight away.
        GroupSendActivity pick = launch(GroupSendActivity.class, new Intent().putExtra("type", "group_send").putExtra("fromType", 1)
                .putExtra("ID", "5").putExtra("title", "冬季心血管保健").putExtra("URL", "http://example.org/edu/5")
                .putExtra("content", "注意保暖"));
        ExpandableListView list = pick.findViewById(R.id.listview_group_list);
        waitFor(() -> rows(list).contains("刘美华"));
        // Only 刘美华 is ticked here, so only person_2002 should get a copy.
        clickRow(list, "刘美华");
        click(pick, R.id.fl_right);
        // Dropped before the chat opens, because the card is sent while the chat starts up.
        forget("person_2002");
        HKEaseMobChatActivity chat = next(pick, HKEaseMobChatActivity.class);
        // The card lands in the group-send conversation, found by the chat's key_chat_with extra.
        EMMessage card = conversation(chat.getIntent().getStringExtra("key_chat_with")).getLastMessage();
        assertEquals(7, JSON.parseObject(body(card)).getIntValue("type"));
        assertTrue(rows(messages(chat)).contains("冬季心血管保健"));
        assertTrue(conversation("person_2002") != null);
    }

    /** An outgoing voice call from the chat shows the callee and the state, leaves a note, and hangs up. */
    @Test
    public void voiceCallIsPlacedAndHungUp() {
        HKEaseMobChatActivity chat = patientChat();
        tool(chat, "音频通话");
        // The audio tool starts the call screen at once; runFor lets the SDK's call callbacks
        // reach it.
        HKEaseMobAudioCallActivity call = next(chat, HKEaseMobAudioCallActivity.class);
        runFor(10);
        assertTrue(texts(call), texts(call).contains("陈建华") && texts(call).contains("双方已经建立连接"));
        // The answer button is for incoming calls only, so it stays hidden on an outgoing call.
        assertFalse(call.findViewById(R.id.answer).isShown());
        // Placing the call also leaves a "[语音通话]" text in the patient's conversation.
        assertTrue(body(conversation("person_2001").getLastMessage()).contains("[语音通话]"));
        click(call, R.id.gungup);
        runFor(10);
        assertTrue(call.isFinishing());
    }

    /** An incoming voice call rings, is answered, and counts the time. */
    @Test
    public void incomingVoiceCallIsAnswered() throws Exception {
        MainActivity main = signedIn();
        // A call placed to the signed-in doctor reaches the app as an incoming call; the JSON
        // extension gives the caller's nickname and avatar to show.
        EMClient.getInstance().callManager().makeVoiceCall("doctor_1001", "{\"nickname\":\"李静\",\"avatar\":\"\"}");
        runFor(10);
        HKEaseMobAudioCallActivity call = next(main, HKEaseMobAudioCallActivity.class);
        assertTrue(texts(call), texts(call).contains("李静"));
        click(call, R.id.answer);
        runFor(10);
        assertTrue(texts(call), texts(call).contains("接通成功"));
        AudioManager audio = (AudioManager) call.getSystemService(Context.AUDIO_SERVICE);
        // The speaker is on when the call connects, and one tap on the speaker button turns it
        // off.
        assertTrue(audio.isSpeakerphoneOn());
        click(call, R.id.speaker);
        assertFalse(audio.isSpeakerphoneOn());
        // After 1000 ms of scheduler time the call timer must read one second.
        runFor(1000);
        assertTrue(texts(call), texts(call).contains("00:00:01"));
        click(call, R.id.gungup);
        runFor(10);
        assertTrue(call.isFinishing());
    }

    /** 视频聊天 from a friend's details places a video call; the camera switches; an incoming one is answered. */
    @Test
    public void videoCallsGoOutAndComeIn() throws Exception {
        signedIn();
        DoctorFriendDetailsActivity detail = details("1002");
        // The video button shows only once the friend's details have loaded.
        waitFor(() -> detail.findViewById(R.id.btn_send_vedio).isShown());
        click(detail, R.id.btn_send_vedio);
        HKEaseMobVideoCallActivity call = next(detail, HKEaseMobVideoCallActivity.class);
        runFor(10);
        assertTrue(texts(call), texts(call).contains("李静") && texts(call).contains("双方已经建立连接"));
        // Switching the camera is only tapped, since nothing visible changes in the test.
        click(call, R.id.change_camera);
        click(call, R.id.gungup);
        runFor(10);
        assertTrue(call.isFinishing());

        // An incoming video call during the same test opens a second call screen, started from the
        // details screen.
        EMClient.getInstance().callManager().makeVideoCall("doctor_1001", "{\"nickname\":\"王建国\"}");
        runFor(10);
        HKEaseMobVideoCallActivity incoming = next(detail, HKEaseMobVideoCallActivity.class);
        assertTrue(texts(incoming), texts(incoming).contains("王建国"));
        click(incoming, R.id.answer);
        runFor(10);
        assertTrue(texts(incoming), texts(incoming).contains("接通成功"));
        click(incoming, R.id.gungup);
    }

    /** A message received outside a chat posts "N个联系人发来M条消息", which opens the consultation hub; none while chatting. */
    @Test
    public void receivedMessagesAreNotified() {
        MainActivity main = signedIn();
        // Two texts from two different patients, sent while no chat is open, give one notification
        // that counts 2 contacts and 2 messages.
        receive("person_2001", "陈建华", "医生，我今天血压有点高");
        receive("person_2002", "刘美华", "复查结果出来了");
        Notification notification = notification();
        assertEquals("2个联系人发来2条消息", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's PendingIntent opens MyConsultationActivity.
        Intent open = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MyConsultationActivity.class.getName(), open.getComponent().getClassName());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Earlier notifications are cleared, so the later emptiness check only sees what happens
        // while chatting.
        manager.cancelAll();
        IMFactoryProxy.getInstance().getIMProxy(RuntimeEnvironment.getApplication())
                .startTextSingleChat("person_2001", person(2001));
        HKEaseMobChatActivity chat = next(main, HKEaseMobChatActivity.class);
        // While a chat with that patient is in front, the message goes only to the chat list and
        // no notification is posted.
        receive("person_2001", "陈建华", "好的谢谢医生");
        assertTrue(Shadows.shadowOf(manager).getAllNotifications().isEmpty());
        waitFor(() -> rows(messages(chat)).contains("好的谢谢医生"));
    }

    /** 我的 → 常用短语: delete a phrase, add one, restore the defaults. */
    @Test
    public void quickRepliesAreEditedAndRestored() {
        // What keep returns goes to putBack in the finally block, so the edits here are undone
        // whether the test passes or fails.
        Map<String, String> saved = keep("quickReplies");
        try {
            MainActivity main = signedIn();
            // Tab 5 is the 我的 page, which holds the 常用短语 entry.
            main.setTabSelection(5);
            runFor(10);
            click(main, R.id.layout_phrase);
            QuickResponseActivity replies = next(main, QuickResponseActivity.class);
            assertTrue(texts(replies).contains("常用短语"));
            ListView list = replies.findViewById(R.id.listview);
            waitFor(() -> rows(list).contains("稍后回复您"));
            // A long-click opens the phrase dialog, and its 删除 item removes the phrase and toasts
            // 删除成功.
            list.getOnItemLongClickListener().onItemLongClick(list, null, rowOf(list, "稍后回复您"), 0);
            clickText(dialog(), "删除");
            waitFor(() -> "删除成功".equals(toast()));
            waitFor(() -> !rows(list).contains("稍后回复您"));

            click(replies, R.id.layout_add_response);
            AddResponseMessage add = next(replies, AddResponseMessage.class);
            // Confirming with an empty field only toasts and keeps the screen open.
            click(add, R.id.btn_next);
            assertEquals("请输入回复内容", toast());
            type(add, R.id.et_group_name, "检查结果正常，请放心。");
            click(add, R.id.btn_next);
            waitFor(add::isFinishing);
            // Once the add screen finishes, its result is handed back so the list reloads with the
            // new phrase.
            deliver(replies, add);
            waitFor(() -> rows(list).contains("检查结果正常"));

            // The right icon asks to restore the default phrases; after 确定, the deleted default is
            // back and the added phrase is gone.
            click(replies, R.id.fl_right);
            clickText(dialog(), "确定");
            waitFor(() -> "初始化快速回复成功".equals(toast()));
            waitFor(() -> rows(list).contains("稍后回复您") && !rows(list).contains("检查结果正常"));
        } finally {
            putBack(saved);
        }
    }

    /** The team doctor list from the doctors handed in. */
    @Test
    public void teamDoctorsAreListed() {
        // Only a login is done here, since this screen needs no IM.
        login();
        ArrayList<DoctorBean> doctors = new ArrayList<>();
        for (int id : new int[]{1002, 1003}) {
            // Each doctor record is turned to JSON and parsed back as DoctorBean, which gives the
            // bean the screen expects in the "key_doctor" list extra.
            doctors.add(JSON.parseObject(FriendTest.doctor(id).toJSONString(), DoctorBean.class));
        }
        UserDetaiInfoActivity screen = launch(UserDetaiInfoActivity.class, new Intent().putExtra("key_doctor", doctors));
        ListView list = screen.findViewById(R.id.lv_member);
        assertTrue(rows(list), rows(list).contains("李静") && rows(list).contains("王建国"));
    }

    // ---- helpers ----

    /**
     * The logged-in main screen with the IM started. The message listeners that the IMs of earlier tests left with the
     * stand-in SDK (one process-wide client) are taken off, so that only this test's IM answers its messages.
     */
    @SuppressWarnings("unchecked")
    static MainActivity signedIn() {
        // main() gives the logged-in main screen, whose start brings up IMEaseMobImpl and its
        // message listener.
        MainActivity main = main();
        try {
            // The IM singleton's private listener is read to learn which HKEaseMobMessageListener
            // belongs to this test.
            Field global = IMEaseMobImpl.class.getDeclaredField("messageListener");
            global.setAccessible(true);
            Object current = global.get(IMEaseMobImpl.getInstance(main));
            Field field = EMChatManager.class.getDeclaredField("listeners");
            field.setAccessible(true);
            List<EMMessageListener> listeners = (List<EMMessageListener>) field.get(EMClient.getInstance().chatManager());
            // Listeners of other types are kept; only older HKEaseMobMessageListeners are removed,
            // so a message no longer reaches several IMs and posts more than one notification.
            listeners.removeIf(l -> l instanceof HKEaseMobMessageListener && l != current);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
        return main;
    }

    /** A doctor's details screen once both its calls have been answered. */
    static DoctorFriendDetailsActivity details(String id) {
        DoctorFriendDetailsActivity detail = launch(DoctorFriendDetailsActivity.class, new Intent().putExtra("docFriendId", id));
        // Waits for the profile text plus one of the two action buttons, which appear only after
        // both requests have answered.
        waitFor(() -> texts(detail).contains("医学院") && (detail.findViewById(R.id.btn_send_msg).isShown()
                || detail.findViewById(R.id.btn_add_doctor_friend).isShown()));
        return detail;
    }

    /** The chat with the friend 李静, opened by 发消息 on her details. */
    static HKEaseMobChatActivity doctorChat() {
        signedIn();
        DoctorFriendDetailsActivity detail = details("1002");
        // 发消息 shows only when the doctor is already a friend, so the wait fails for a non-friend
        // id.
        waitFor(() -> detail.findViewById(R.id.btn_send_msg).isShown());
        click(detail, R.id.btn_send_msg);
        return next(detail, HKEaseMobChatActivity.class);
    }

    /** The chat with the patient 陈建华, opened as the patient's detail screen opens it (IM.startTextSingleChat). */
    static HKEaseMobChatActivity patientChat() {
        MainActivity main = signedIn();
        // Opens the chat the way the patient detail screen does, with a ChatPerson built from the
        // server record.
        IMFactoryProxy.getInstance().getIMProxy(RuntimeEnvironment.getApplication())
                .startTextSingleChat("person_2001", person(2001));
        return next(main, HKEaseMobChatActivity.class);
    }

    static ChatPerson person(int id) {
        // Looks up the persons record whose personIdNo matches; get() throws if there is none.
        JSONObject p = StubServer.records("persons").stream().filter(r -> r.getIntValue("personIdNo") == id).findFirst().get();
        ChatPerson person = new ChatPerson();
        person.setNickname(p.getString("personName"));
        person.setAvatar(p.getString("picPath"));
        // The id is stored as a string, since ChatPerson keeps person ids as text.
        person.setPersonId(String.valueOf(id));
        return person;
    }

    /** A [会诊] group with 李静, made as DoctoGroupChatActivity makes it. */
    static EMGroup consultation() throws Exception {
        EMGroupOptions options = new EMGroupOptions();
        options.maxUsers = 200;
        // The extension field lists each member's name and numeric id, and the member list is
        // built from it.
        options.style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateMemberCanInvite;
        options.extField = "[{\"avatar\":\"\",\"name\":\"张明远\",\"id\":1001},{\"avatar\":\"\",\"name\":\"李静\",\"id\":1002}]";
        // The name keeps its trailing comma, and the chat title and the message-tab row are
        // compared against it.
        return EMClient.getInstance().groupManager().createGroup("[会诊]张明远,李静,", "", new String[]{"doctor_1002"}, "", options);
    }

    static ListView messages(Activity chat) {
        return chat.findViewById(com.hyphenate.easeui.R.id.ease_message_list);
    }

    static void send(Activity chat, String text) {
        // Types into the chat input, taps send, then gives the send and the list refresh time to
        // run.
        type(chat, com.hyphenate.easeui.R.id.et_sendmessage, text);
        click(chat, com.hyphenate.easeui.R.id.ease_btn_send);
        runFor(10);
    }

    /** Taps the "+" tool with that name. */
    static void tool(Activity chat, String name) {
        // The grid is filled only after "+" is tapped, so the menu is opened first.
        click(chat, com.hyphenate.easeui.R.id.ease_btn_more);
        GridView menu = chat.findViewById(com.hyphenate.easeui.R.id.ease_extend_menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh view for each position, so items not
            // yet laid out can still be searched by their text.
            if (texts(menu.getAdapter().getView(i, null, menu)).contains(name)) {
                menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
                runFor(10);
                return;
            }
        }
        // Reached only when no item's text contains the name.
        throw new AssertionError("no tool " + name);
    }

    static EMConversation conversation(String with) {
        // Used as null when no conversation with that user exists, which the group-send checks
        // rely on.
        return EMClient.getInstance().chatManager().getConversation(with);
    }

    /**
     * Drops the signed-in user's conversation with that user from the stand-in, so that a later one shows a message was
     * sent there (a group-send copy keeps no message in it).
     */
    @SuppressWarnings("unchecked")
    static void forget(String with) {
        try {
            // The chat manager keeps conversations per signed-in user and then per peer, in a
            // private field.
            Field field = EMChatManager.class.getDeclaredField("conversationsByUser");
            field.setAccessible(true);
            Map<String, Map<String, EMConversation>> all = (Map<String, Map<String, EMConversation>>) field.get(
                    EMClient.getInstance().chatManager());
            Map<String, EMConversation> mine = all.get(EMClient.getInstance().getCurrentUser());
            // With no conversations yet for the current user, there is nothing to drop.
            if (mine != null) {
                mine.remove(with);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static String body(EMMessage message) {
        // Only for text messages; any other body type fails the cast.
        return ((EMTextMessageBody) message.getBody()).getMessage();
    }

    /** A text from that patient reaches the signed-in doctor. */
    static void receive(String from, String nickname, String text) {
        // The text is put into the JSON without escaping, so it must not contain a double quote or
        // a backslash.
        EMMessage message = EMMessage.createTxtSendMessage("{\"type\":0,\"data\":\"" + text + "\"}", "doctor_1001");
        message.setFrom(from);
        message.setAttribute("nickname", nickname);
        EMClient.getInstance().chatManager().sendMessage(message);
        // Gives the listener and any notification time to run before the caller checks.
        runFor(10);
    }

    static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = Shadows.shadowOf(manager).getAllNotifications();
        // Exactly one notification must exist, so several received messages have to update the
        // same notification rather than add new ones.
        assertEquals(1, all.size());
        return all.get(0);
    }

    /**
     * Reads the client's private connectionListeners list as it is held, so the caller sees
     * listeners added by every sign-in so far.
     */
    @SuppressWarnings("unchecked")
    static List<EMConnectionListener> connectionListeners() throws Exception {
        Field field = EMClient.class.getDeclaredField("connectionListeners");
        field.setAccessible(true);
        return (List<EMConnectionListener>) field.get(EMClient.getInstance());
    }
}
