/*
 * Shows each IM conversation that has a last message as a two-line row (display name, then unread
 * count and message digest), and opens the matching chat screen when a row is tapped. onCreateView
 * creates the ListView first, then initView attaches the adapter and initEvent registers the local
 * broadcast receiver. The receiver and onResume both call refresh, which refills the one rows list
 * shared with the adapter. The conversation id's prefix decides between single chat, group-send
 * chat and group chat. Group-send members come from saved preferences or, failing that, from the
 * id itself.
 */
package com.hk1949.jkhydoc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.hk1949.jkhydoc.base.BaseFragment;
import com.hk1949.jkhydoc.im.IM;
import com.hk1949.jkhydoc.im.IMFactoryProxy;
import com.hk1949.jkhydoc.im.data.model.ChatPerson;
import com.hk1949.jkhydoc.module.message.activity.GroupSendActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息：会话列表，收到新消息时刷新；点击进入聊天
 */
public class MessageFragment extends BaseFragment {

    private ListView lvConversations;
    /**
     * Backing list for the adapter; each map holds the keys id, name, avatar and message. refresh
     * clears and refills this same instance instead of replacing it, because the SimpleAdapter was
     * built over it.
     */
    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;

    /**
     * Rebuilds the list when a local broadcast with IM.ACTION_RECEIVE_MESSAGE arrives; it is
     * registered in initEvent and unregistered in onDestroyView.
     */
    private BroadcastReceiver receiveMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ListView must exist before initView and initEvent run, because both attach things to
        // it.
        lvConversations = new ListView(getActivity());
        initView(lvConversations);
        initValue();
        initEvent();
        initRequest();
        return lvConversations;
    }

    @Override
    protected void initView(View root) {
        // Only name and message are shown, on the first and second text lines; id and avatar stay
        // in the map for the click handler.
        adapter = new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "message"}, new int[]{android.R.id.text1, android.R.id.text2});
        lvConversations.setAdapter(adapter);
    }

    @Override
    protected void initValue() {
    }

    @Override
    protected void initEvent() {
        lvConversations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes rows directly because no header views are added, so the map
                // matches the row that was tapped.
                Map<String, String> row = rows.get(position);
                IM im = IMFactoryProxy.getInstance().getIMProxy(getActivity());
                String chatId = row.get("id");
                // Prefix routing: ids starting with person_, doctor_ or client open a one-to-one
                // chat with the row's name and avatar. Ids starting with groupsend_ open a
                // group-send chat titled by the row name. Any other id is treated as an IM group
                // id; for example, groupsend_12_34 takes the second branch.
                if (chatId.startsWith("person_") || chatId.startsWith("doctor_") || chatId.startsWith("client")) {
                    ChatPerson chatPerson = new ChatPerson();
                    chatPerson.setNickname(row.get("name"));
                    chatPerson.setAvatar(row.get("avatar"));
                    im.startTextSingleChat(chatId, chatPerson);
                } else if (chatId.startsWith("groupsend_")) {
                    ChatPerson chatPerson = new ChatPerson();
                    chatPerson.setNickname(row.get("name"));
                    im.startTextGroupSendChat(chatId, chatPerson, row.get("name"), groupSendMembers(chatId), null);
                } else {
                    im.startTextGroupChat(chatId, row.get("name"));
                }
            }
        });
        // Registered once each time the view is created; the unregister in onDestroyView keeps the
        // pair balanced when the view is recreated.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiveMessageReceiver,
                new IntentFilter(IM.ACTION_RECEIVE_MESSAGE));
    }

    @Override
    protected void initRequest() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // 已看到会话列表：新消息通知只再统计此后收到的消息
        IMFactoryProxy.getInstance().getMessageNotifier().clearOldMessage(getActivity());
        // Refreshing on every resume picks up unread counts that changed while a chat screen was
        // in front.
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiveMessageReceiver);
    }

    /**
     * Rebuilds rows from all IM conversations and skips any conversation with no last message. The
     * name falls back in this order: the nickname attribute from the peer's messages, then the
     * cached profile nickname, then the raw id. A known IM group name or a saved group-send title
     * then overrides it. Row order follows the iteration order of the map that getAllConversations
     * returns.
     */
    private void refresh() {
        rows.clear();
        for (Map.Entry<String, EMConversation> entry : EMClient.getInstance().chatManager().getAllConversations().entrySet()) {
            EMMessage last = entry.getValue().getLastMessage();
            if (last == null) {
                continue;
            }
            Map<String, String> row = new HashMap<>();
            row.put("id", entry.getKey());
            // The profile provider may be unset; the user is then null, and neither the name nor
            // the avatar uses a profile.
            EaseUser user = EaseUI.getInstance().getUserProfileProvider() == null ? null
                    : EaseUI.getInstance().getUserProfileProvider().getUser(entry.getKey());
            // 对方发来的消息带有其昵称（取最近的一条）；否则用缓存的用户资料
            String nickname = null;
            // Each message sent by the peer overwrites nickname with its nickname attribute, or
            // keeps the previous value when the attribute is missing, so the last such message in
            // the list wins.
            for (EMMessage m : entry.getValue().getAllMessages()) {
                nickname = entry.getKey().equals(m.getFrom()) ? m.getStringAttribute("nickname", nickname) : nickname;
            }
            // Example: with no nickname attribute and a profile that has no nickname, a
            // conversation doctor_7 is shown as doctor_7.
            String name = nickname != null ? nickname : user == null || user.getNickname() == null ? entry.getKey() : user.getNickname();
            // 群聊用 IM 中的群名；群发用 GroupSendActivity 保存的标题
            EMGroup group = EMClient.getInstance().groupManager().getGroup(entry.getKey());
            if (group != null) {
                name = group.getGroupName();
            } else if (entry.getKey().startsWith("groupsend_")) {
                // The key is the conversation id followed by groupName; if nothing is saved there,
                // the name computed above stays.
                name = getActivity().getSharedPreferences(GroupSendActivity.GROUP_SEND_INFO, Context.MODE_PRIVATE).getString(entry.getKey() + "groupName", name);
            }
            row.put("name", name);
            row.put("avatar", user == null ? null : user.getAvatar());
            String text = EaseCommonUtils.getMessageDigest(last, getActivity());
            int unread = entry.getValue().getUnreadMsgCount();
            // Example: 3 unread messages and the digest Hello give (3) Hello; with 0 unread, only
            // the digest is shown.
            row.put("message", unread > 0 ? "(" + unread + ") " + text : text);
            rows.add(row);
        }
        // Needed because rows was changed in place, so the adapter is not otherwise aware of the
        // change.
        adapter.notifyDataSetChanged();
    }

    /** 群发成员：GroupSendActivity 保存的成员信息，否则取会话 id 中 groupsend_ 之后的各个 id */
    private String groupSendMembers(String chatId) {
        // A value saved under chatId followed by memberInfo is returned unchanged.
        String saved = getActivity().getSharedPreferences(GroupSendActivity.GROUP_SEND_INFO, Context.MODE_PRIVATE).getString(chatId + "memberInfo", null);
        if (saved != null) {
            return saved;
        }
        JSONArray members = new JSONArray();
        // Example: groupsend_12_34 yields [{"personIdNo":"12"},{"personIdNo":"34"}].
        for (String id : chatId.substring("groupsend_".length()).split("_")) {
            members.put(new JSONObject(Collections.singletonMap("personIdNo", id)));
        }
        return members.toString();
    }
}
