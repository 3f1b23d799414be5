/*
 * Robolectric tests for the doctor-friend, patient-group, patient-dictionary, topic, equipment and
 * team screens, each reaching a screen through the main tabs or launching it directly, then
 * checking views, toasts, started intents and the records held by StubServer. Tests that add
 * records to a shared StubServer list remove them again in a finally block, and tests that change
 * whole lists wrap them in keep and putBack, so later tests see the same starting data. The
 * helpers below read lists by building every adapter row, not just the rows on screen, and find
 * rows by the text they show. Contacts stands in for the phone's contacts provider so contact
 * matching can be tested.
 */
package com.hk1949.jkhydoc;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.byl.datepicker.wheelview.WheelView;
import com.galnerex.MultiImageSelectorActivity;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.home.mysign.ui.activity.PatientDetailInfoActivity2;
import com.hk1949.jkhydoc.mine.team.ui.activity.DissolveSuccessActivity;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.module.docfriend.activity.IssueTopicActivity;
import com.hk1949.jkhydoc.module.docfriend.activity.TopicDetailsActivity;
import com.hk1949.jkhydoc.module.health_activity.ui.activity.DistributionEquipmentActivity;
import com.hk1949.jkhydoc.module.health_activity.ui.activity.RetrieveDeviceActivity;
import com.hk1949.jkhydoc.module.message.activity.AddPatientGroupActivity;
import com.hk1949.jkhydoc.module.message.activity.DoctoGroupChatActivity;
import com.hk1949.jkhydoc.module.message.activity.GroupInformationActivity;
import com.hk1949.jkhydoc.module.message.activity.GroupSendActivity;
import com.hk1949.jkhydoc.module.message.activity.PatientGroupListActivity;
import com.hk1949.jkhydoc.module.message.activity.PhoneContactsActivity;
import com.hk1949.jkhydoc.module.message.activity.SearchDoctorActivity;
import com.hk1949.jkhydoc.module.message.activity.SelectMembersActivity;
import com.hk1949.jkhydoc.patient.ui.activity.ApplySuccessActivity;
import com.hk1949.jkhydoc.patient.ui.activity.DeptTeamActivity;
import com.hk1949.jkhydoc.patient.ui.activity.NewAddPatientGroupActivity;
import com.hk1949.jkhydoc.patient.ui.activity.PatientBasicInfoActivity;
import com.hk1949.jkhydoc.patient.ui.activity.PatientManageActivity;
import com.hyphenate.chat.EMClient;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import java.util.ArrayList;
import java.util.Collections;
import com.alibaba.fastjson.JSONObject;
import com.hk1949.jkhydoc.activity.MainActivity;
import com.hk1949.jkhydoc.im.easemob.HKEaseMobChatActivity;
import com.hk1949.jkhydoc.module.docfriend.activity.DoctorFriendDetailsActivity;
import com.hk1949.jkhydoc.module.message.activity.AddDoctorFriendsActivity;
import com.hk1949.jkhydoc.module.message.activity.NewDoctorFriendActivity;
import com.hk1949.jkhydoc.module.message.activity.PatientAndDocFriendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.hk1949.jkhydoc.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Doctor friends, patient groups and the patient dictionary, driven from the 医友 tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendTest {

    /** 医友 tab → 发现 → 我的患者与医友: my patients (not another doctor's) with service end, age and sex. */
    @Test
    public void hubListsMyPatients() {
        // hub() opens the patients-and-friends screen as the default login, whose patient list
        // must finish loading before its texts are read.
        PatientAndDocFriendActivity hub = hub();
        waitFor(() -> texts(hub).contains("陈建华"));
        String texts = texts(hub);
        // Passes the joined screen text as the message, so a failure shows what was actually on
        // screen.
        assertTrue(texts, texts.contains("服务到期：") && texts.contains("刘美华") && texts.contains("分组"));
        // On this screen fl_right opens a share board, built as an AlertDialog whose items are the
        // platform names.
        click(hub, R.id.fl_right);
        String[] platforms = new String[6];
        android.app.AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < 6; i++) {
            // Reads the items through the Robolectric shadow, since the platform dialog offers no
            // getter for its item list.
            platforms[i] = Shadows.shadowOf(board).getItems()[i].toString();
        }
        assertEquals("[微信, 微信朋友圈, QQ, QQ空间, 短信, 邮件]", java.util.Arrays.toString(platforms));
        // Dismisses the board so later dialog lookups do not return it.
        board.dismiss();
        // The patient list lives in the fragment tagged "mypatient", so the lookup goes through
        // the fragment's view rather than the activity.
        ListView patients = (ListView) hub.getSupportFragmentManager().findFragmentByTag("mypatient").getView()
                .findViewById(R.id.ease_contact_list);
        assertFalse(rows(patients), rows(patients).contains("王秀英"));
        // rowOf gives the adapter position of the matching row; the click passes a null view and a
        // zero id, so the screen must act on the position alone.
        patients.performItemClick(null, rowOf(patients, "刘美华"), 0);
        PatientDetailInfoActivity2 patient = next(hub, PatientDetailInfoActivity2.class);
        // 刘美华's row must pass her person id 2002 as an int extra; 0 is returned if the extra is
        // missing.
        assertEquals(2002, patient.getIntent().getIntExtra("key_person_id", 0));
    }

    /** The 医友 tab lists the friends with hospital and department; a tap opens the friend's details. */
    @Test
    public void friendTabListsFriendsAndOpensOne() {
        PatientAndDocFriendActivity hub = hub();
        ListView list = friendList(hub);
        assertTrue(rows(list), rows(list).contains("上海市第一人民医院 内分泌科"));
        // The row at adapter position 1 must carry doctor 1002, which reaches the details screen
        // as a String extra, not an int.
        list.performItemClick(null, 1, 1);
        DoctorFriendDetailsActivity detail = next(hub, DoctorFriendDetailsActivity.class);
        assertEquals("1002", detail.getIntent().getStringExtra("docFriendId"));
    }

    /** Friends are kept per doctor: 李静 sees 张明远, not herself nor 张明远's other friends. */
    @Test
    public void friendsAreKeptPerDoctor() {
        // Logs in with a second account and passes its main screen on, so the hub is reached as
        // that doctor rather than the default login.
        PatientAndDocFriendActivity hub = hub(next(login("13900139000", "654321"), MainActivity.class));
        // Waits for 张明远 to appear before reading, so the negative check below runs on a loaded
        // list and not an empty one.
        ListView list = friendList(hub, "张明远");
        assertFalse(rows(list), rows(list).contains("李静") || rows(list).contains("王建国"));
    }

    /** Long-press → 删除医友 → 删除 removes the friendship both ways, on the server and from the list. */
    @Test
    public void longPressDeletesAFriend() {
        login();
        // friendOf(owner, id) copies doctor id and tags it with an owner: this row makes 1004 a
        // friend of 1001, the logged-in doctor.
        JSONObject extra = friendOf(1001, 1004);
        // A friendship of another doctor, 1002, with the same friend; it must survive the
        // deletion.
        JSONObject others = friendOf(1002, 1004);
        // The reverse row, 1004 owning 1001; deleting the friendship must remove this one too.
        JSONObject back = friendOf(1004, 1001);
        StubServer.records("friends").add(extra);
        StubServer.records("friends").add(others);
        StubServer.records("friends").add(back);
        // Cleanup is in finally so the shared friend list is restored even when an assertion
        // fails.
        try {
            PatientAndDocFriendActivity hub = hub();
            ListView list = friendList(hub);
            waitFor(() -> rows(list).contains("周文斌"));
            int row = rowOf(list, "周文斌");
            // Calls the long-click listener directly with the row's position as both position and
            // id, without a row view.
            list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
            clickText(dialog(), "删除");
            // The toast comes first; the list refresh is awaited separately, since it may land
            // later.
            waitFor(() -> "医友已删除".equals(toast()));
            waitFor(() -> !rows(list).contains("周文斌"));
            assertFalse(StubServer.records("friends").contains(extra));
            assertTrue(StubServer.records("friends").contains(others));
            assertFalse(StubServer.records("friends").contains(back));
        } finally {
            // remove returns false when the record is already gone, so this cleanup is harmless
            // after a successful deletion.
            StubServer.records("friends").remove(extra);
            StubServer.records("friends").remove(others);
            StubServer.records("friends").remove(back);
        }
    }

    /** A friend's details (photo, 认证, hospital, dept, title, university) and 发消息 → the chat. */
    @Test
    public void friendDetailsShowTheDoctorAndOpenAChat() {
        login();
        DoctorFriendDetailsActivity detail = launch(DoctorFriendDetailsActivity.class,
                new android.content.Intent().putExtra("docFriendId", "1002"));
        // Waits for both the button and the university, the last field loaded, so every detail
        // text is in place before reading.
        waitFor(() -> detail.findViewById(R.id.btn_send_msg).isShown() && texts(detail).contains("上海交通大学医学院"));
        String texts = texts(detail);
        assertTrue(texts, texts.contains("认证") && texts.contains("上海市第一人民医院") && texts.contains("内分泌科")
                && texts.contains("副主任医师"));
        // For a doctor who is already a friend, the add button stays hidden.
        assertFalse(detail.findViewById(R.id.btn_add_doctor_friend).isShown());
        click(detail, R.id.btn_send_msg);
        HKEaseMobChatActivity chat = next(detail, HKEaseMobChatActivity.class);
        assertTrue(texts(chat), texts(chat).contains("李静"));
    }

    /** A doctor who is not a friend shows 加为医友; it sends a friend request. */
    @Test
    public void strangerDetailsOfferToAddAFriend() {
        login();
        DoctorFriendDetailsActivity detail = launch(DoctorFriendDetailsActivity.class,
                new android.content.Intent().putExtra("docFriendId", "1004"));
        waitFor(() -> detail.findViewById(R.id.btn_add_doctor_friend).isShown());
        assertFalse(detail.findViewById(R.id.btn_send_msg).isShown());
        click(detail, R.id.btn_add_doctor_friend);
        // Waits on the prefix and then checks the full text, so a failure toast with the same
        // prefix shows up as a clear mismatch instead of a timeout.
        waitFor(() -> toast() != null && toast().startsWith("好友申请"));
        assertEquals("好友申请已发送", toast());
        // sentRequestTo looks for a request from 1001, the default login, to the given doctor.
        assertTrue(sentRequestTo(1004) != null);
    }

    /** A friend whose details can't be loaded: 发消息 does nothing instead of crashing the screen. */
    @Test
    public void friendWithoutDetailsOpensNoChat() {
        login();
        // A friend row with only the two ids, so the screen has a friendship but no doctor details
        // to show.
        JSONObject ghost = new JSONObject();
        ghost.put("doctorIdNo", 1099);
        ghost.put("ownerIdNo", 1001);
        StubServer.records("friends").add(ghost);
        try {
            DoctorFriendDetailsActivity detail = launch(DoctorFriendDetailsActivity.class,
                    new android.content.Intent().putExtra("docFriendId", "1099"));
            // The send button still appears, since the record marks 1099 as a friend of 1001.
            waitFor(() -> detail.findViewById(R.id.btn_send_msg).isShown());
            // Gives the failed details load time to settle before tapping, so the tap happens with
            // the details missing.
            runFor(500);
            click(detail, R.id.btn_send_msg);
            // started only peeks at the next started intent, so this checks that no chat was
            // started without consuming anything.
            assertFalse(started(detail, HKEaseMobChatActivity.class));
        } finally {
            StubServer.records("friends").remove(ghost);
        }
    }

    /** The 医友 tab's add icon opens the suggestions; 添 加 turns into 已申请 and sends a request. */
    @Test
    public void addDoctorFriendsSendsARequest() {
        PatientAndDocFriendActivity hub = hub();
        // Switches the hub to its 医友 tab; from then on fl_right is that tab's add icon.
        click(hub, R.id.ll_docfriend);
        click(hub, R.id.fl_right);
        AddDoctorFriendsActivity add = next(hub, AddDoctorFriendsActivity.class);
        waitFor(() -> texts(add).contains("周文斌"));
        String texts = texts(add);
        // The suggestions must list other doctors but not the logged-in doctor.
        assertTrue(texts, texts.contains("周文斌") && texts.contains("上海市中医医院") && !texts.contains("李静"));
        // rowView finds the row among the children on screen, then its own add button.
        TextView button = rowView(add.findViewById(R.id.lv_somebody), "周文斌").findViewById(R.id.tv_apply_or_add);
        button.performClick();
        // The button changes to 已申请 and is disabled at once, before the server answers; the toast
        // is only awaited afterwards.
        assertEquals("已申请", button.getText().toString());
        assertFalse(button.isEnabled());
        waitFor(() -> "好友申请已发送".equals(toast()));
        assertTrue(sentRequestTo(1004) != null);
    }

    /** A request the server refuses (already friends) turns 已申请 back into 添 加, so it can be sent again. */
    @Test
    public void refusedFriendRequestCanBeSentAgain() {
        login();
        AddDoctorFriendsActivity add = launch(AddDoctorFriendsActivity.class);
        ListView list = add.findViewById(R.id.lv_somebody);
        waitFor(() -> rows(list).contains("周文斌"));
        // Added only after the suggestions have loaded, so 周文斌 is still offered while the server
        // now sees an existing friendship and refuses.
        JSONObject friend = friendOf(1001, 1004);
        StubServer.records("friends").add(friend);
        try {
            rowView(list, "周文斌").findViewById(R.id.tv_apply_or_add).performClick();
            waitFor(() -> "好友申请失败或已是好友".equals(toast()));
            // Lets the list redraw after the failure, then fetches the row again, since the
            // earlier view may have been replaced.
            runFor(10);
            TextView button = rowView(list, "周文斌").findViewById(R.id.tv_apply_or_add);
            assertTrue(button.isEnabled());
            assertEquals("添 加", button.getText().toString());
        } finally {
            StubServer.records("friends").remove(friend);
        }
    }

    /** 新的医友 lists requests with their state; 同意 makes the sender and the doctor each other's friends. */
    @Test
    public void newFriendRequestIsAgreed() {
        PatientAndDocFriendActivity hub = hub();
        // Opens the 医友 tab and waits for it to load, so the 新的医友 entry is there to tap.
        friendList(hub);
        clickText(hub.getWindow().getDecorView(), "新的医友");
        NewDoctorFriendActivity requests = next(hub, NewDoctorFriendActivity.class);
        waitFor(() -> texts(requests).contains("吴晓燕"));
        // An earlier request already shows 已同意, so the list shows each request's state and not
        // only pending ones.
        assertTrue(texts(requests), texts(requests).contains("已同意"));
        clickText(rowView(requests.findViewById(R.id.lv_new_doc_friends), "吴晓燕"), "同意");
        // The button is hidden once the request is agreed.
        waitFor(() -> !rowView(requests.findViewById(R.id.lv_new_doc_friends), "吴晓燕")
                .findViewById(R.id.tv_apply_or_add).isShown());
        // Agreeing must write both rows: 1005 kept under 1001, and 1001 kept under 1005.
        assertTrue(StubServer.records("friends").stream().anyMatch(f -> f.getIntValue("doctorIdNo") == 1005
                && f.getIntValue("ownerIdNo") == 1001));
        assertTrue(StubServer.records("friends").stream().anyMatch(f -> f.getIntValue("doctorIdNo") == 1001
                && f.getIntValue("ownerIdNo") == 1005));
    }

    /** Long-press → 忽略 drops a request from the list. */
    @Test
    public void newFriendRequestIsIgnored() {
        login();
        JSONObject request = new JSONObject();
        // A pending request (status "1") from 1004 to the logged-in doctor 1001, carrying the
        // sender's doctor record as its basic info.
        request.put("requestId", 99);
        request.put("sendDoctorId", 1004);
        request.put("recDoctorId", 1001);
        request.put("status", "1");
        request.put("sendDoctorBasicInfo", doctor(1004));
        StubServer.records("friendRequests").add(request);
        try {
            NewDoctorFriendActivity requests = launch(NewDoctorFriendActivity.class);
            ListView list = requests.findViewById(R.id.lv_new_doc_friends);
            waitFor(() -> rows(list).contains("周文斌"));
            // Builds a fresh row view from the adapter and long-clicks it, which works even when
            // the row is off screen.
            list.getAdapter().getView(rowOf(list, "周文斌"), null, list).performLongClick();
            clickText(dialog(), "忽略");
            waitFor(() -> !rows(list).contains("周文斌"));
            // Reads the local object, so the check depends on the server marking the stored
            // request in place with ignore "1" rather than deleting or replacing it.
            assertEquals("1", request.getString("ignore"));
        } finally {
            StubServer.records("friendRequests").remove(request);
        }
    }

    /** Phone contacts that are doctors, with 已添加 for a friend; 添 加 sends a request. */
    @Test
    public void phoneContactsAreMatchedToDoctors() {
        login();
        // Registers Contacts under the contacts authority, so the app's contact queries are
        // answered by it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        AddDoctorFriendsActivity add = launch(AddDoctorFriendsActivity.class);
        click(add, R.id.lay_add_phone_people);
        PhoneContactsActivity contacts = next(add, PhoneContactsActivity.class);
        ListView list = contacts.findViewById(R.id.lv_phone_contacts);
        waitFor(() -> rows(list).contains("周文斌"));
        String rows = rows(list);
        // Contacts are shown as matching doctors with their address-book names; the contact whose
        // number belongs to 李静 is already a friend, and the contact matching no doctor is left
        // out.
        assertTrue(rows, rows.contains("手机联系人:老周") && rows.contains("李静 手机联系人:李医生 已添加") && !rows.contains("张三"));
        TextView button = rowView(list, "周文斌").findViewById(R.id.tv_apply_or_add);
        button.performClick();
        // As in the suggestions list, the button changes to 已申请 before the server replies.
        assertEquals("已申请", button.getText().toString());
        waitFor(() -> "好友申请已发送".equals(toast()));
    }

    /** Search by name shows the doctors found, the 没有找到 view for none, and asks for a name when empty. */
    @Test
    public void searchFindsDoctorsByName() {
        login();
        AddDoctorFriendsActivity add = launch(AddDoctorFriendsActivity.class);
        click(add, R.id.searchView);
        SearchDoctorActivity search = next(add, SearchDoctorActivity.class);
        // Searching with an empty field only toasts, at once, without a server call.
        click(search, R.id.iv_search);
        assertEquals("请输入搜索内容", toast());
        type(search, R.id.et_search_content, "周");
        click(search, R.id.iv_search);
        ListView list = search.findViewById(R.id.lv_search_doctor);
        waitFor(() -> rows(list).contains("周文斌"));
        assertTrue(rows(list), rows(list).contains("上海市中医医院") && !rows(list).contains("张明远"));
        // The no-result view stays hidden while results are listed.
        assertFalse(search.findViewById(R.id.lay_search_nobody).isShown());
        type(search, R.id.et_search_content, "华佗");
        click(search, R.id.iv_search);
        // After a search that finds nobody, the same screen switches to the no-result view.
        waitFor(() -> search.findViewById(R.id.lay_search_nobody).isShown());
        assertTrue(texts(search).contains("没有找到相关医生"));
    }

    /** 会诊 with no doctor ticked only toasts, and its worker ends; ticking a friend creates "[会诊]…" and opens it. */
    @Test
    public void consultationGroupIsCreatedAndOpened() throws Exception {
        PatientAndDocFriendActivity hub = hub();
        friendList(hub);
        clickText(hub.getWindow().getDecorView(), "会诊");
        DoctoGroupChatActivity pick = next(hub, DoctoGroupChatActivity.class);
        click(pick, R.id.fl_right);
        // Nothing is ticked, so the only outcome is this toast.
        waitFor(() -> "请选择进入会诊的医生!".equals(toast()));
        // Waits until no thread's stack mentions the picker class, including its inner classes, so
        // whatever the first tap started has ended before the second tap.
        waitFor(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(stack -> java.util.Arrays.toString(stack).contains(DoctoGroupChatActivity.class.getName())));
        ListView list = pick.findViewById(R.id.lv_no_group_member);
        // Tapping a shown row ticks that doctor.
        rowView(list, "李静").performClick();
        click(pick, R.id.fl_right);
        // The picker closes itself once the group is created.
        waitFor(pick::isFinishing);
        HKEaseMobChatActivity chat = next(pick, HKEaseMobChatActivity.class);
        // The group title is "[会诊]" followed by each member's name and a comma, the logged-in
        // doctor 张明远 first.
        assertTrue(texts(chat), texts(chat).contains("[会诊]张明远,李静,"));
        // key_chat_with holds the new group's id, which is then fetched from the chat server to
        // check the stored extension.
        String groupId = chat.getIntent().getStringExtra("key_chat_with");
        assertTrue(EMClient.getInstance().groupManager().getGroupFromServer(groupId).getExtension().contains("李静"));
    }

    /** 会诊 tapped before the friends have loaded opens an empty picker that only asks for a doctor. */
    @Test
    public void consultationBeforeTheFriendsLoadAsksForADoctor() throws Exception {
        PatientAndDocFriendActivity hub = hub();
        // Reads StubServer's private static field "running" by reflection, to use its value as a
        // lock.
        java.lang.reflect.Field running = StubServer.class.getDeclaredField("running");
        running.setAccessible(true);
        DoctoGroupChatActivity pick;
        synchronized (running.get(null)) {
            // The server answers nothing while its lock is held here: the friends have not loaded yet.
            click(hub, R.id.ll_docfriend);
            // Runs the pending fragment switch at once, so the 医友 fragment is in place before its
            // 会诊 entry is tapped.
            hub.getSupportFragmentManager().executePendingTransactions();
            clickText(hub.getWindow().getDecorView(), "会诊");
            // The picker opens while the lock is held; once the block ends, the server may answer
            // again.
            pick = next(hub, DoctoGroupChatActivity.class);
        }
        // The picker was built before any friends loaded, so its list is empty.
        assertEquals(0, ((ListView) pick.findViewById(R.id.lv_no_group_member)).getAdapter().getCount());
        click(pick, R.id.fl_right);
        waitFor(() -> "请选择进入会诊的医生!".equals(toast()));
    }

    /** 分组 lists the groups; 添加 → name → 下一步 → tick the ungrouped patients → 确定 creates the group. */
    @Test
    public void patientGroupIsCreated() {
        PatientAndDocFriendActivity hub = hub();
        // The patient list must load first, since the 分组 entry is tapped through the same screen.
        waitFor(() -> texts(hub).contains("陈建华"));
        clickText(hub.getWindow().getDecorView(), "分组");
        PatientGroupListActivity groups = next(hub, PatientGroupListActivity.class);
        ListView list = groups.findViewById(R.id.lv_group);
        waitFor(() -> rows(list).contains("高血压患者"));
        // The group row shows its name followed by its member count.
        assertTrue(rows(list), rows(list).contains("高血压患者 2人"));
        click(groups, R.id.fl_right);
        AddPatientGroupActivity name = next(groups, AddPatientGroupActivity.class);
        // 下一步 stays disabled until a name is typed.
        assertFalse(name.findViewById(R.id.btn_next).isEnabled());
        type(name, R.id.et_group_name, "糖尿病患者");
        click(name, R.id.btn_next);
        SelectMembersActivity members = next(name, SelectMembersActivity.class);
        ListView patients = members.findViewById(R.id.lv_no_group_member);
        waitFor(() -> rows(patients).contains("赵晓东"));
        // The member picker lists only ungrouped patients, so 陈建华, already in a group, is absent.
        assertFalse(rows(patients), rows(patients).contains("陈建华"));
        // cb_title ticks every patient listed.
        click(members, R.id.cb_title);
        click(members, R.id.fl_right);
        waitFor(() -> "分组添加成功".equals(toast()));
        // findFirst().get() throws if no such group was created, which fails the test.
        JSONObject group = StubServer.records("patientGroups").stream()
                .filter(g -> "糖尿病患者".equals(g.getString("groupName"))).findFirst().get();
        // Removed before the assertions, so the shared list is cleaned up even if they fail.
        StubServer.records("patientGroups").remove(group);
        // Only 2003 was ungrouped, so the new group holds exactly that member.
        assertEquals("[2003]", group.getJSONArray("members").toString());
        PatientGroupListActivity list2 = next(members, PatientGroupListActivity.class);
        // The list screen must be started with FLAG_ACTIVITY_CLEAR_TOP, going back to it rather
        // than stacking a new copy.
        assertTrue((list2.getIntent().getFlags() & android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** Adding a patient to a group the server no longer has keeps the picker open. */
    @Test
    public void failedAddToAGroupKeepsThePickerOpen() {
        login();
        // Group 9999 is not among the stored groups; type 2 opens the picker to add members to an
        // existing group.
        SelectMembersActivity add = launch(SelectMembersActivity.class, new android.content.Intent()
                .putExtra("patientGroupId", 9999).putExtra("type", 2));
        ListView patients = add.findViewById(R.id.lv_no_group_member);
        waitFor(() -> rows(patients).contains("赵晓东"));
        rowView(patients, "赵晓东").performClick();
        click(add, R.id.fl_right);
        waitFor(() -> "分组不存在".equals(toast()));
        // On a failed add the picker stays open rather than finishing.
        assertFalse(add.isFinishing());
    }

    /** Long-press a group → 确定 deletes it; the last one gone shows the no-group view. */
    @Test
    public void patientGroupIsDeleted() {
        login();
        // keep returns a snapshot handed to putBack in finally, so the deleted groups come back
        // for later tests.
        Map<String, String> saved = keep("patientGroups");
        try {
            PatientGroupListActivity groups = launch(PatientGroupListActivity.class);
            ListView list = groups.findViewById(R.id.lv_group);
            waitFor(() -> rows(list).contains("高血压患者"));
            // Long-clicks position 0, the only group the logged-in doctor has.
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            clickText(dialog(), "确定");
            waitFor(() -> "删除成功".equals(toast()));
            waitFor(() -> groups.findViewById(R.id.ll_no_group).isShown());
            // rows returns an empty string once the adapter has no rows.
            assertEquals("", rows(list));
            // No group of doctor 1001 may remain on the server.
            assertTrue(StubServer.records("patientGroups").stream().noneMatch(g -> g.getIntValue("doctorIdNo") == 1001));
        } finally {
            putBack(saved);
        }
    }

    /** A group's members; rename it, remove a member, add the ungrouped patient. */
    @Test
    public void patientGroupIsRenamedAndItsMembersChanged() {
        login();
        Map<String, String> saved = keep("patientGroups");
        try {
            GroupInformationActivity info = launch(GroupInformationActivity.class, new android.content.Intent()
                    .putExtra("patientGroupId", 1701).putExtra("patientGroupName", "高血压患者"));
            ListView list = info.findViewById(R.id.smlv_group_member);
            waitFor(() -> rows(list).contains("刘美华"));
            assertTrue(rows(list), rows(list).contains("陈建华"));

            click(info, R.id.layout_name);
            AddPatientGroupActivity rename = next(info, AddPatientGroupActivity.class);
            // The naming screen is reused for renaming and shows a rename title.
            assertTrue(texts(rename), texts(rename).contains("修改分组名称"));
            type(rename, R.id.et_group_name, "高血压一组");
            click(rename, R.id.btn_next);
            // After a successful rename the naming screen closes.
            waitFor(rename::isFinishing);
            assertEquals("修改成功", toast());
            // deliver hands the closed screen's result back to the group screen, which then shows
            // the new name.
            deliver(info, rename);
            assertEquals("高血压一组", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());

            rowView(list, "刘美华").performLongClick();
            clickText(dialog(), "确定");
            waitFor(() -> "移除成功".equals(toast()));
            // Removing 刘美华 leaves the group with 2001 only.
            waitFor(() -> !rows(list).contains("刘美华"));

            click(info, R.id.fl_right);
            SelectMembersActivity add = next(info, SelectMembersActivity.class);
            ListView patients = add.findViewById(R.id.lv_no_group_member);
            // 刘美华 is offered now that she is ungrouped, which shows the picker reloaded after the
            // removal; only 赵晓东 is ticked below.
            waitFor(() -> rows(patients).contains("刘美华"));
            rowView(patients, "赵晓东").performClick();
            click(add, R.id.fl_right);
            waitFor(add::isFinishing);
            assertEquals("添加成功", toast());
            // The group screen reloads its members only after the picker's result is delivered.
            deliver(info, add);
            waitFor(() -> rows(list).contains("赵晓东"));
            // 2001 stays, 2002 was removed and 2003 added, giving [2001,2003].
            assertEquals("[2001,2003]", group(1701).getJSONArray("members").toString());
            assertEquals("高血压一组", group(1701).getString("groupName"));
        } finally {
            putBack(saved);
        }
    }

    /** 话题 → publish: an album picture joins the grid, its × removes it, 发布 toasts. */
    @Test
    public void topicIsComposedWithPictures() {
        MainActivity main = main();
        // Tab 4 is the tab holding the doctor-friend fragment, tagged "docfriend".
        main.setTabSelection(4);
        runFor(10);
        main.getSupportFragmentManager().findFragmentByTag("docfriend").getView().findViewById(R.id.iv_right).performClick();
        IssueTopicActivity issue = next(main, IssueTopicActivity.class);
        GridView grid = issue.findViewById(R.id.gv_topic_pic);
        // An empty grid has one cell, the add-picture cell.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Dialog pick = dialog();
        ((WheelView) pick.findViewById(R.id.wv_data)).setCurrentItem(1);
        pick.findViewById(R.id.btn_sure).performClick();
        android.content.Intent album = Shadows.shadowOf(issue).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), album.getComponent().getClassName());
        // A picture path returned under "select_result", the extra the grid reads from the album
        // result.
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList("/sdcard/DCIM/topic.jpg"));
        // Hands the album result straight to the issue screen, as if the picker had returned.
        Shadows.shadowOf(issue).receiveResult(album, Activity.RESULT_OK,
                new android.content.Intent().putStringArrayListExtra("select_result", picked));
        // One picture plus the add cell.
        assertEquals(2, grid.getAdapter().getCount());
        // Builds cell 0, the picture, and taps its delete mark.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        click(issue, R.id.btn_issue);
        assertEquals("发布话题", toast());
    }

    /** 话题 tab → a topic row opens the topic details screen. */
    @Test
    public void topicDetailsOpenFromTheTopicTab() {
        MainActivity main = main();
        main.setTabSelection(4);
        runFor(10);
        // Takes the first shown ListView under fl_second, the topic list of the selected tab.
        ListView topics = first(main.findViewById(R.id.fl_second), ListView.class, View::isShown);
        topics.performItemClick(null, 0, 0);
        TopicDetailsActivity details = next(main, TopicDetailsActivity.class);
        assertTrue(texts(details).contains("话题详情"));
        click(details, R.id.ll_left);
        // The back control finishes the details screen at once.
        assertTrue(details.isFinishing());
    }

    /** The activity page loads; 确定 hands out the equipment once, then the button hides. */
    @Test
    public void equipmentIsHandedOut() {
        login();
        // Step "0" means not yet handed out; the check below expects the hand-out to set it to
        // "1".
        register(1).put("equipmentStep", "0");
        DistributionEquipmentActivity screen = launch(DistributionEquipmentActivity.class,
                new android.content.Intent().putExtra("key_register_id", 1));
        String url = Shadows.shadowOf((WebView) screen.findViewById(R.id.web_detail_activity)).getLastLoadedUrl();
        // The page URL carries the register id in its path, a token and a trailing
        // fromDoctor=android.
        assertTrue(url, url.contains("ghp/person/activity/detail/1?token=") && url.endsWith("&fromDoctor=android"));
        click(screen, R.id.btn_sure);
        waitFor(() -> "设备发放成功".equals(toast()));
        // The button hides once the hand-out succeeds, so it cannot be sent twice.
        assertFalse(screen.findViewById(R.id.btn_sure).isShown());
        assertEquals("1", register(1).getString("equipmentStep"));
    }

    /** A register already handed out is refused with the server's message; a missing id closes the screen. */
    @Test
    public void equipmentRulesAreChecked() {
        login();
        // Step "1" means already handed out, so the server refuses with its own message.
        register(1).put("equipmentStep", "1");
        DistributionEquipmentActivity again = launch(DistributionEquipmentActivity.class,
                new android.content.Intent().putExtra("key_register_id", 1));
        click(again, R.id.btn_sure);
        waitFor(() -> "设备已发放".equals(toast()));
        // On refusal the button stays visible.
        assertTrue(again.findViewById(R.id.btn_sure).isShown());
        // Launched without key_register_id: the screen toasts at once and finishes.
        RetrieveDeviceActivity missing = launch(RetrieveDeviceActivity.class);
        assertEquals("传递参数不合法", toast());
        assertTrue(missing.isFinishing());
    }

    /** 确定 confirms the device came back and closes the screen. */
    @Test
    public void deviceReturnIsConfirmed() {
        login();
        // Only a register at step "1" can have its device taken back; success sets "2".
        register(2).put("equipmentStep", "1");
        RetrieveDeviceActivity screen = launch(RetrieveDeviceActivity.class,
                new android.content.Intent().putExtra("key_register_id", 2));
        click(screen, R.id.btn_sure);
        waitFor(screen::isFinishing);
        assertEquals("收回设备成功", toast());
        assertEquals("2", register(2).getString("equipmentStep"));
    }

    /** 患者 tab → manage: groups with counts; a member is moved to another group. */
    @Test
    public void patientIsMovedBetweenDictionaryGroups() {
        // patientTypes holds the dictionary groups this test changes; keep and putBack restore
        // them.
        Map<String, String> saved = keep("patientTypes");
        try {
            PatientManageActivity manage = manage();
            ListView groups = manage.findViewById(R.id.listview);
            String rows = rows(groups);
            // Each group row shows its name and member count: one ungrouped patient and two with
            // 高血压 to begin with.
            assertTrue(rows, rows.contains("未分组 1") && rows.contains("高血压 2"));
            View hypertension = rowView(groups, "高血压");
            // Tapping the group title expands its own member list inside the row.
            hypertension.findViewById(R.id.rl_group_title).performClick();
            ListView members = hypertension.findViewById(R.id.lv_group_member);
            assertTrue(members.isShown());
            assertTrue(rows(members), rows(members).contains("陈建华 男") && rows(members).contains("血压控制良好")
                    && rows(members).contains("添加于2025-01-15") && rows(members).contains("13611112222"));
            // Long-clicks 陈建华 through the nested list's listener, passing his position and a zero
            // id.
            members.getOnItemLongClickListener().onItemLongClick(members, null, rowOf(members, "陈建华"), 0);
            Dialog choose = dialog();
            ((WheelView) choose.findViewById(R.id.wheelview1)).setCurrentItem(0);
            choose.findViewById(R.id.btn_yes).performClick();
            waitFor(() -> "修改分组成功".equals(toast()));
            // Moving one member gives 未分组 2 and 高血压 1.
            waitFor(() -> rows(groups).contains("未分组 2"));
            assertTrue(rows(groups), rows(groups).contains("高血压 1"));
        } finally {
            putBack(saved);
        }
    }

    /** Long-press a group → 删除 removes it; its members go to 未分组. */
    @Test
    public void dictionaryGroupIsDeleted() {
        Map<String, String> saved = keep("patientTypes");
        try {
            PatientManageActivity manage = manage();
            ListView groups = manage.findViewById(R.id.listview);
            rowView(groups, "高血压").findViewById(R.id.rl_group_title).performLongClick();
            clickText(dialog(), "删除");
            waitFor(() -> "删除分组成功".equals(toast()));
            waitFor(() -> !rows(groups).contains("高血压"));
            // Deleting 高血压 moves its two members to 未分组, which held one: 1 + 2 = 3.
            assertTrue(rows(groups), rows(groups).contains("未分组 3"));
        } finally {
            putBack(saved);
        }
    }

    /** 添加分组: a name is asked for; 添加患者 picks from 我的患者; 保存 creates the group. */
    @Test
    public void dictionaryGroupIsAddedWithPickedPatients() {
        Map<String, String> saved = keep("patientTypes");
        try {
            PatientManageActivity manage = manage();
            click(manage, R.id.layout_add_group);
            NewAddPatientGroupActivity add = next(manage, NewAddPatientGroupActivity.class);
            click(add, R.id.fl_right);
            // Saving without a name only toasts and keeps the screen open.
            assertEquals("请填写分组名", toast());
            click(add, R.id.layout_AddMedic);
            GroupSendActivity pick = next(add, GroupSendActivity.class);
            assertTrue(texts(pick), texts(pick).contains("我的患者"));
            ExpandableListView list = pick.findViewById(R.id.listview_group_list);
            waitFor(() -> texts(list).contains("赵晓东"));
            rowView(list, "赵晓东").performClick();
            click(pick, R.id.fl_right);
            // The picker closes as soon as fl_right is tapped.
            assertTrue(pick.isFinishing());
            // The chosen patient reaches the new-group screen only through the delivered result.
            deliver(add, pick);
            assertTrue(texts(add), texts(add).contains("赵晓东 男"));
            type(add, R.id.et_prescription_name, "糖尿病");
            click(add, R.id.fl_right);
            waitFor(add::isFinishing);
            assertEquals("添加分组成功", toast());
            deliver(manage, add);
            ListView groups = manage.findViewById(R.id.listview);
            waitFor(() -> rows(groups).contains("糖尿病 1"));
            // 赵晓东 was the only ungrouped patient, so the new group has 1 member and 未分组 drops to
            // 0.
            assertTrue(rows(groups), rows(groups).contains("未分组 0"));
        } finally {
            putBack(saved);
        }
    }

    /**
     * The team tab of a doctor without a team opens the application; without a doctor or a text it is
     * refused; with both it is sent.
     */
    @Test
    public void teamApplicationIsSent() {
        Map<String, String> saved = keep("teams");
        // An empty team list makes the logged-in doctor one without a team, so the team tab opens
        // the application.
        StubServer.records("teams").clear();
        try {
            MainActivity patients = main();
            patients.setTabSelection(2);
            runFor(10);
            click(patients, R.id.iv_dept_patient);
            waitFor(() -> started(patients, DeptTeamActivity.class));
            DeptTeamActivity empty = next(patients, DeptTeamActivity.class);
            // Without a chosen doctor, applying only toasts.
            click(empty, R.id.btn_apply);
            assertEquals("请选择加入的医生团队", toast());
            // Passes doctor 1002 as a DoctorBean, made by serializing the stored record and
            // parsing it back with fastjson; key_flag "0" is the same flag given to
            // ApplySuccessActivity below.
            DeptTeamActivity team = launch(DeptTeamActivity.class, new android.content.Intent().putExtra("key_flag", "0")
                    .putExtra("key_doctor", JSON.parseObject(doctor(1002).toJSONString(), DoctorBean.class)));
            assertTrue(texts(team), texts(team).contains("李静") && texts(team).contains("上海市第一人民医院"));
            click(team, R.id.btn_apply);
            // With a doctor but no text, applying only toasts.
            assertEquals("请输入申请信息", toast());
            type(team, R.id.et_describe_content, "希望加入李医生的糖尿病管理团队");
            click(team, R.id.btn_apply);
            // The stored application must hold the typed text and the chosen doctor's id.
            waitFor(() -> StubServer.records("teams").stream()
                    .anyMatch(t -> "希望加入李医生的糖尿病管理团队".equals(t.getString("applyContent")) && t.getIntValue("doctorIdNo") == 1002));
            waitFor(() -> started(team, DissolveSuccessActivity.class));
            // Consumes the started screen, which was only peeked at above.
            next(team, DissolveSuccessActivity.class);
            ApplySuccessActivity done = launch(ApplySuccessActivity.class, new android.content.Intent().putExtra("key_flag", "0"));
            assertTrue(texts(done), texts(done).contains("您的申请已经提交"));
            click(done, R.id.btn_add);
            MainActivity main = next(done, MainActivity.class);
            // Returning from the success screen opens the main screen on page 2.
            assertEquals(2, main.getIntent().getIntExtra("key_launch_page", 0));
        } finally {
            putBack(saved);
        }
    }

    /** A patient's basic information from the Person the signed-patient detail passes. */
    @Test
    public void patientBasicInfoShowsThePerson() {
        login();
        // findFirst().get() fails the test if person 2001 is not stored.
        JSONObject record = StubServer.records("persons").stream().filter(p -> p.getIntValue("personIdNo") == 2001).findFirst().get();
        PatientBasicInfoActivity info = launch(PatientBasicInfoActivity.class, new android.content.Intent()
                .putExtra("key_patient", JSON.parseObject(record.toJSONString(), Person.class)));
        String texts = texts(info);
        assertTrue(texts, texts.contains("陈建华") && texts.contains("男") && texts.contains("13611112222")
                && texts.contains("1958-03-12") && texts.contains("172cm") && texts.contains("76.5kg"));
    }

    // ---- helpers ----

    /** The 医友 tab's 发现 segment, row 我的患者与医友. */
    static PatientAndDocFriendActivity hub() {
        // Starts from the default login's main screen.
        return hub(main());
    }

    static PatientAndDocFriendActivity hub(MainActivity main) {
        // Tab 4, then its 发现 segment; runFor(10) after each tap lets the fragment switch run
        // before views are looked up.
        main.setTabSelection(4);
        runFor(10);
        click(main, R.id.tx_find);
        runFor(10);
        ListView find = first(main.findViewById(R.id.fl_second), ListView.class, View::isShown);
        // The first 发现 item must be the 我的患者与医友 entry, or the tap below would open the wrong
        // screen.
        assertEquals("我的患者与医友", find.getAdapter().getItem(0));
        find.performItemClick(null, 0, 0);
        return next(main, PatientAndDocFriendActivity.class);
    }

    /** The 医友 tab of the hub once its friends have loaded. */
    static ListView friendList(PatientAndDocFriendActivity hub) {
        // 李静 is a friend of the default login, so her row shows the list has loaded.
        return friendList(hub, "李静");
    }

    /** The 医友 tab of the hub once it lists friend. */
    static ListView friendList(PatientAndDocFriendActivity hub, String friend) {
        click(hub, R.id.ll_docfriend);
        runFor(10);
        // The friend list is inside the fragment tagged "mydocfri", found through the hub's
        // fragment manager.
        Fragment fragment = hub.getSupportFragmentManager().findFragmentByTag("mydocfri");
        ListView list = fragment.getView().findViewById(R.id.ease_contact_list);
        // Waits until the named friend is listed, so callers get a loaded list.
        waitFor(() -> rows(list).contains(friend));
        return list;
    }

    /** The texts of every row of the list (built by its adapter, shown or not), one row a line. */
    static String rows(android.widget.AdapterView<?> list) {
        // Builds each row with getView(i, null, list), so rows off screen are included and no
        // recycled view is reused.
        StringBuilder sb = new StringBuilder();
        // A list without an adapter yields an empty string rather than failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Newlines inside a row become spaces, so each row is one line and the result splits
            // back into rows; rows "A\nB" and "C" give "A B\nC\n".
            sb.append(texts(list.getAdapter().getView(i, null, list)).replace('\n', ' ')).append('\n');
        }
        return sb.toString();
    }

    /** The list position whose row shows text. */
    static int rowOf(android.widget.AdapterView<?> list, String text) {
        // split drops the trailing empty string, so the array has one entry per row; for "A
        // B\nC\n" and text "C" the result is 1.
        String[] rows = rows(list).split("\n");
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].contains(text)) {
                // Returns the first match only, so text shared by several rows picks the earliest
                // one.
                return i;
            }
        }
        // Fails with the full row text, so the message shows what the list held.
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** Taps the row that shows text, as built by the list's adapter (shown or not). */
    static void clickRow(android.widget.AdapterView<?> list, String text) {
        // Builds the row afresh from the adapter and clicks that view, then lets posted work run.
        list.getAdapter().getView(rowOf(list, text), null, list).performClick();
        runFor(10);
    }

    /** The shown row view that shows text. */
    static View rowView(ListView list, String text) {
        // Walks only the attached children, so the returned view is one on screen, suited to taps
        // that must reach the list's own child views.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Rows built but not shown are not searched, so a row scrolled off screen fails here.
        throw new AssertionError("no shown row " + text + " in " + texts(list));
    }

    static Dialog dialog() {
        // Lets posted work run first, so a dialog opened by the last tap is shown before the
        // latest one is fetched.
        runFor(10);
        return ShadowDialog.getLatestDialog();
    }

    static JSONObject doctor(int id) {
        // findFirst().get() throws when no doctor has that id.
        return StubServer.records("doctors").stream().filter(d -> d.getIntValue("doctorIdNo") == id).findFirst().get();
    }

    /** A friend row of the doctor, kept under owner. */
    private static JSONObject friendOf(int owner, int id) {
        // Copies the doctor's entries into a new map, so adding ownerIdNo leaves the stored doctor
        // record unchanged.
        JSONObject row = new JSONObject(new java.util.HashMap<>(doctor(id)));
        row.put("ownerIdNo", owner);
        return row;
    }

    private static JSONObject sentRequestTo(int id) {
        List<JSONObject> requests = StubServer.records("friendRequests");
        // The sender is fixed to 1001, the default login; returns null when no such request is
        // stored.
        return requests.stream().filter(r -> r.getIntValue("sendDoctorId") == 1001 && r.getIntValue("recDoctorId") == id)
                .findFirst().orElse(null);
    }

    static PatientManageActivity manage() {
        MainActivity main = main();
        // Tab 2, then its manage icon; the wait below makes sure the groups are loaded before
        // callers read them.
        main.setTabSelection(2);
        runFor(10);
        click(main, R.id.iv_patient_manager);
        PatientManageActivity manage = next(main, PatientManageActivity.class);
        ListView groups = manage.findViewById(R.id.listview);
        waitFor(() -> rows(groups).contains("高血压"));
        return manage;
    }

    /** Whether the last screen started is of type. */
    static boolean started(Activity from, Class<?> type) {
        // peekNextStartedActivity does not consume the intent, so a later next(...) can still take
        // it.
        android.content.Intent intent = Shadows.shadowOf(from).peekNextStartedActivity();
        // A null intent means nothing was started, which counts as false.
        return intent != null && type.getName().equals(intent.getComponent().getClassName());
    }

    /** Hands the finished child's result to the screen that started it, as Android does. */
    static void deliver(Activity parent, Activity child) {
        // Names the request by the child's starting intent, with the code and data the child set
        // before finishing.
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(),
                Shadows.shadowOf(child).getResultIntent());
        // Lets the parent's result handling and any reload it posts run.
        runFor(10);
    }

    static JSONObject group(int id) {
        // findFirst().get() throws if the group is absent, failing the test.
        return StubServer.records("patientGroups").stream().filter(g -> g.getIntValue("patientGroupId") == id).findFirst().get();
    }

    static JSONObject register(int id) {
        // findFirst().get() throws if the register is absent, failing the test.
        return StubServer.records("activityRegisters").stream().filter(r -> r.getIntValue("registerIdNo") == id).findFirst().get();
    }

    /** The phone's contacts, as Android's contacts provider answers them. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row is a contact id, display name and phone number, read by query as indexes 0, 1
         * and 2.
         */
        private static final String[][] PEOPLE = {{"1", "老周", "135-0013 5000"}, {"2", "李医生", "13900139000"},
                {"3", "张三", "13012345678"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A path containing "phones" asks for one contact's numbers; any other path asks for
            // the contact list.
            if (uri.getPath().contains("phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                for (String[] person : PEOPLE) {
                    // Matches the contact by the id at the end of the selection: a selection
                    // ending "=2" returns the second row's number.
                    if (selection.endsWith("=" + person[0])) {
                        phones.addRow(new Object[]{person[2]});
                    }
                }
                return phones;
            }
            // The contact list gives each person's id and display name, in table order.
            MatrixCursor people = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            for (String[] person : PEOPLE) {
                people.addRow(new Object[]{person[0], person[1]});
            }
            return people;
        }

        /**
         * The provider is read-only: these overrides store nothing, and each returns null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
