/*
 * Opens a chat conversation for the id in "key_chat_with" and classifies it by prefix as a private
 * chat (1) or a group chat (2). onCreate reads and checks the intent, sets the chat type and
 * configures the title bar and the service-finished banner. It then builds an
 * HKEaseMobChatFragment from the launch values and adds it to the container. The title's right
 * icon opens a detail or member-list screen chosen by the same prefixes.
 */
package com.hk1949.jkhydoc.im.easemob;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;
import com.hk1949.jkhydoc.home.mysign.ui.activity.PatientDetailInfoActivity2;
import com.hk1949.jkhydoc.im.data.model.ChatPerson;
import com.hk1949.jkhydoc.module.docfriend.activity.DoctorFriendDetailsActivity;
import com.hk1949.jkhydoc.module.message.activity.GroupMemberListActivity;
import com.hk1949.jkhydoc.module.message.activity.GroupSendMemberListActivity;
import com.hk1949.jkhydoc.module.message.bean.UrlSendBean;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.ui.EaseChatFragment;

import java.io.Serializable;
import java.util.List;

public class HKEaseMobChatActivity extends BaseActivity {

    private CommonTitle title;
    private String chatWith;
    private ChatPerson chatPerson;
    private String groupSendMember;
    private EaseChatFragment chatFragment;
    private int chatType;//1 私聊;2 群聊
    private List<ChatPerson> doctors;
    /**
     * Read from "key_can_chat", defaulting to true; when false, the service_finish view is shown.
     */
    private boolean canChat;// 是否可以聊天标志
    private View serviceFinish;
    private String groupTitle;
    private UrlSendBean urlSend;
    private PrivateDoctorOrderBean order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hk_easemob_chat);
        title = (CommonTitle) findViewById(R.id.ct_title);

        if (getAndVerifyLaunchParams()) {
            // setChatType must run before initView, which reads chatType. initValue must run
            // before initChatFragment, whose "toName" argument reads the title that initValue
            // sets.
            setChatType();
            initView();
            initValue();
            initChatFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();

            initEvent();
            initRequest();
        } else {
            Toast.makeText(HKEaseMobChatActivity.this, "HKEaseMobChatActivity\n启动参数缺失", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 0 默认值
     * 1 私聊
     * 2 群聊
     */
    private void setChatType() {
        // For example, "doctor_12" and "groupsend_3" give type 1, while any id without one of
        // these prefixes gives 2; "client" is matched without an underscore.
        if (chatWith.startsWith("person_") ||
                chatWith.startsWith("doctor_") ||
                chatWith.startsWith("client") ||
                chatWith.startsWith("groupsend_")) {
            Logger.e("gjj title 单聊");
            chatType = 1;
        } else {
            Logger.e("gjj title 群聊");
            chatType = 2;
        }
    }

    @Override
    protected void initView() {
        if (chatType == 1) {
            title.setRightIcon(R.drawable.person_info);
            // Customer-service chats get no right-hand icon area, and no click branch acts for
            // them either.
            if (chatWith.startsWith("client")) {
                title.showRightLay(false);
            }
        } else {
            title.setRightIcon(R.drawable.person_info);
        }

        // A group title starting with "[团队]" also hides the right-hand area, whatever the chat
        // type.
        if (!StringUtil.isNull(groupTitle) && groupTitle.startsWith("[团队]")) {
            title.showRightLay(false);
        }

        serviceFinish = findViewById(R.id.service_finish);
    }

    @Override
    protected void initValue() {
        title.setTitle(EaseUI.getInstance().getUserProfileProvider().getUser(chatWith).getNickname());
        boolean isPerson = chatWith.startsWith("person_");
        boolean isDoctor = chatWith.startsWith("doctor_");
        boolean isKeFu = chatWith.startsWith("client");
        boolean isGroupSend = chatWith.startsWith("groupsend_");

        if (!canChat) {
            serviceFinish.setVisibility(View.VISIBLE);
        }

        // The nickname set above is kept for person, doctor and customer-service ids; group-send
        // and group ids switch to the title from "key_group_title".
        if (isPerson || isDoctor || isKeFu) {
            title.setTitle(EaseUI.getInstance().getUserProfileProvider().getUser(chatWith).getNickname());
        } else {
            title.setTitle(groupTitle);
        }
    }

    private void initChatFragment() {
        chatFragment = new HKEaseMobChatFragment();
        Bundle args = new Bundle();
        args.putString("userId", chatWith);
        args.putString("toName", title.getTitleStr());
        args.putString("key_group_send_member", groupSendMember);
        args.putSerializable("key_chat_with_person", chatPerson);
        args.putInt("chatType", chatType);
        args.putSerializable("key_group_member", (Serializable) doctors);
        // Along with the chat values, the fragment receives the current user's token from
        // mUserManager.
        args.putString("token", mUserManager.getToken(getActivity()));
        args.putSerializable("urlSend", urlSend);
        chatFragment.setArguments(args);
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        Intent intent = getIntent();
        chatWith = intent.getStringExtra("key_chat_with");
        chatPerson = (ChatPerson) intent.getSerializableExtra("key_chat_with_person");
        groupSendMember = intent.getStringExtra("key_group_send_member");
        canChat = intent.getBooleanExtra("key_can_chat", true);
        groupTitle = intent.getStringExtra("key_group_title");
        urlSend = (UrlSendBean) intent.getSerializableExtra("urlSend");
        // chatWith is required, plus either chatPerson or groupTitle. For example, "person_5" with
        // a ChatPerson passes, a group id with only a title passes, and an id with neither fails.
        return (chatWith != null && chatPerson != null) || (chatWith != null && groupTitle != null);
    }

    @Override
    protected void initEvent() {
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                Intent it = new Intent();
                if (chatType == 1) {
                    if (chatWith.startsWith("person_")) {
                        it.setClass(HKEaseMobChatActivity.this, PatientDetailInfoActivity2.class);
                        // getPersonId must hold a decimal integer here, since Integer.parseInt
                        // throws on anything else.
                        it.putExtra("key_person_id", Integer.parseInt(chatPerson.getPersonId()));
                        startActivity(it);
                    } else if (chatWith.startsWith("doctor_")) {
                        it.setClass(HKEaseMobChatActivity.this, DoctorFriendDetailsActivity.class);
                        it.putExtra("docFriendId", chatPerson.getPersonId());
                        startActivity(it);
                    } else if (chatWith.startsWith("groupsend_")) {
                        it.setClass(HKEaseMobChatActivity.this, GroupSendMemberListActivity.class);
                        it.putExtra("groupSendMember", groupSendMember);
                        startActivity(it);
                    } else if (chatWith.startsWith("client")) {
                    }
                } else if (chatType == 2) {
                    // Group chats use chatWith itself as the group id for the member list.
                    it.setClass(getActivity(), GroupMemberListActivity.class);
                    it.putExtra("groupID", chatWith);
                    startActivity(it);
                }
            }
        });
        serviceFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    protected void initRequest() {

    }
}
