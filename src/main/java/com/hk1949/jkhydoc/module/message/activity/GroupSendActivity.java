/*
 * Lists the doctor's patients in an expandable list, grouped as the server returns them, and lets
 * the user tick single patients or whole groups. The four check callbacks keep selection state in
 * step across three places: the DataHolder flags the adapter reads, the view-level ViewHolder, and
 * the choosePatient list. In ADD_PATIENT mode the title's right button returns choosePatient to
 * the caller. In GROUP_SEND mode it builds a chat key and a chat name from the chosen patients,
 * stores them in shared preferences and starts a group-send chat through the IM proxy, carrying a
 * UrlSendBean when the intent supplied one.
 */
package com.hk1949.jkhydoc.module.message.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.im.IM;
import com.hk1949.jkhydoc.im.IMFactoryProxy;
import com.hk1949.jkhydoc.im.data.model.ChatPerson;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.module.message.bean.UrlSendBean;
import com.hk1949.jkhydoc.module.message.groupsend.ChildData;
import com.hk1949.jkhydoc.module.message.groupsend.ChildView;
import com.hk1949.jkhydoc.module.message.groupsend.DataHolder;
import com.hk1949.jkhydoc.module.message.groupsend.GroupData;
import com.hk1949.jkhydoc.module.message.groupsend.GroupView;
import com.hk1949.jkhydoc.module.message.groupsend.ViewHolder;
import com.hk1949.jkhydoc.patient.data.net.PatientManageURL;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSendActivity extends BaseActivity implements GroupView.OnGroupClickListener,
        ChildView.OnChildClickListener {

    /**
     * Values of the ACTIVITY_TYPE extra; onCreate falls back to GROUP_SEND when StringUtil.isNull
     * reports the extra as null.
     */
    public static final String GROUP_SEND = "group_send";//群发
    public static final String ADD_PATIENT = "add_patient";//添加名单
    public static final int FROM_EDUCATION = 1;
    public static final int FROM_QUESTION = 2;
    /**
     * Decides the title text in initView and which branch the right title button takes.
     */
    private String type;
    public static final String ACTIVITY_TYPE = "type"; //页面类型
    /** Preferences file holding each group send's title and members, keyed by its chat id. */
    public static final String GROUP_SEND_INFO = "GroupSend_GroupInfo";
    JsonRequestProxy rq_group;

    /**
     * onResult replaces this with the filtered list that is also handed to dataHolder, so group
     * and child positions from the views index into it directly.
     */
    private List<GroupData> patientList = new ArrayList<>();//名单
    /**
     * Chosen ChildData in tap order; it is either returned as the activity result or turned into
     * the group-send key and member JSON.
     */
    private List<ChildData> choosePatient = new ArrayList<>();//存放选中的患者数据

    private ExpandableListView listView;
    /**
     * dataHolder holds the selection flags on the data, and viewholder holds them on the built row
     * views; every check callback updates both before changing choosePatient.
     */
    private DataHolder dataHolder = new DataHolder();
    private ViewHolder viewholder = new ViewHolder();
    private CommonTitle ctTitle;
    private String patientGroups;

    private LinearLayout layoutEmpty;
    private ImageView ivEmptyPic;
    private TextView tvEmptyTitle;
    private TextView tvEmptyContent;
    private TextView tvEmptyAdd;
    private UrlSendBean urlSend;
    private IM mIMProxy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_send);
        Intent intent = getIntent();
        type = intent.getStringExtra(ACTIVITY_TYPE);
        if (StringUtil.isNull(type)) {
            type = GROUP_SEND;
        }
        /**
         * 接收从其他Activity传过来的参数
         */
        int fromType = intent.getIntExtra("fromType",-1);
        // A UrlSendBean is built only when a fromType extra is present; otherwise urlSend stays
        // null and is passed as null when the chat starts.
        if (fromType != -1){
            String ID = intent.getStringExtra("ID");
            String title = intent.getStringExtra("title");
            String URL = intent.getStringExtra("URL");
            String content = intent.getStringExtra("content");
            urlSend = new UrlSendBean();
            urlSend.setFromType(fromType);
            urlSend.setID(ID);
            urlSend.setTitle(title);
            urlSend.setURL(URL);
            urlSend.setContent(content);
        }
        initView();
        initValue();
        initEvent();
        initRequest();
    }

    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onChildChecked(int groupPosition, int childPosition) {
        // The adapter calls this only when dataHolder reports the child as unselected, so the
        // append below does not check for an existing entry.
        dataHolder.setChildChecked(groupPosition, childPosition);
        viewholder.setChildChecked(groupPosition, childPosition);
        choosePatient.add(patientList.get(groupPosition).getMembersInfo().get(childPosition));
    }

    @Override
    public void onChildUnChecked(int groupPosition, int childPosition) {
        dataHolder.setChildUnChecked(groupPosition, childPosition);
        viewholder.setChildUnChecked(groupPosition, childPosition);
        // List.remove drops the first element equal to this child, so the match depends on
        // ChildData's equals, which is identity unless ChildData overrides it.
        choosePatient.remove(patientList.get(groupPosition).getMembersInfo().get(childPosition));
    }

    @Override
    public void onGroupChecked(int groupPosition) {
        dataHolder.setGroupChecked(groupPosition);
        viewholder.setGroupChecked(groupPosition);
        // Removing the group's members before adding them all keeps children already ticked one by
        // one from being listed twice.
        choosePatient.removeAll(patientList.get(groupPosition).getMembersInfo());
        choosePatient.addAll(patientList.get(groupPosition).getMembersInfo());
    }

    @Override
    public void onGroupUnChecked(int groupPosition) {
        dataHolder.setGroupUnChecked(groupPosition);
        viewholder.setGroupUnChecked(groupPosition);
        // Drops every member of the group, including those ticked individually earlier.
        choosePatient.removeAll(patientList.get(groupPosition).getMembersInfo());
    }


    @Override
    protected void initView() {
        listView = (ExpandableListView) findViewById(R.id.listview_group_list);
        ctTitle = (CommonTitle) findViewById(R.id.ct_title);
        if (ADD_PATIENT.equals(type)) {
            ctTitle.setTitle("我的患者");
            ctTitle.setRightStr("添加");
        }
        layoutEmpty = (LinearLayout) findViewById(R.id.layout_empty);
        ivEmptyPic = (ImageView) findViewById(R.id.iv_empty_pic);
        tvEmptyTitle = (TextView) findViewById(R.id.tv_empty_title);
        tvEmptyContent = (TextView) findViewById(R.id.tv_empty_content);
        tvEmptyAdd = (TextView) findViewById(R.id.tv_empty_add);
        ivEmptyPic.setImageResource(R.drawable.pic_no_patient);
        tvEmptyTitle.setText("没有相应患者");
        tvEmptyContent.setVisibility(View.GONE);
        tvEmptyAdd.setVisibility(View.GONE);
        // No indicator is shown, because groups are expanded in onResult and never collapse.
        listView.setGroupIndicator(null);
        //不让分组项被点击的时候收缩
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so the list never collapses a group
                // after onResult has expanded it.
                return true;
            }
        });
    }

    @Override
    protected void initValue() {
        // Only the GROUP_SEND branch of the right button uses this proxy.
        mIMProxy = IMFactoryProxy.getInstance().getIMProxy(getActivity());
    }

    @Override
    protected void initEvent() {
        ctTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                if (ADD_PATIENT.equals(type)) {
                    Intent intent = new Intent();
                    // The chosen list goes back under "patientList" as a Serializable extra, with
                    // RESULT_OK set before the shared finish() below.
                    intent.putExtra("patientList", (Serializable) choosePatient);
                    setResult(Activity.RESULT_OK, intent);
                }else if(GROUP_SEND.equals(type)){
                    String groupName = "[群发]";
                    String chatWith = "groupsend_";//群发会话前缀

                    // With nothing chosen the screen stays open; this is the only path that skips
                    // finish().
                    if (choosePatient == null || choosePatient.size() <= 0) {
                        ToastFactory.showToast(getActivity(), "请选择群发成员");
                        return;
                    }
                    JSONArray array = new JSONArray();
                    // Builds chatWith and groupName member by member. For example, a first member
                    // with group id g1 and name A, followed by one with no group id, person id p2
                    // and name B, gives chatWith "groupsend_team_g1_p2_" and groupName "[群发]A,B,".
                    // "team_" is added only when the first chosen member has a group id.
                    for (int i = 0;i < choosePatient.size();i++){
                        ChildData childData = choosePatient.get(i);
                        Person person = childData.getPerson();
                        if (!StringUtil.isNull(childData.getHuanxinGroupid())){
                            if (i == 0){
                                chatWith += "team_";
                            }
                            chatWith += childData.getHuanxinGroupid() + "_";
                        }else{
                            chatWith += person.getPersonIdNo() + "_";
                        }
                        //聊天名称
                        groupName = groupName + person.getPersonName() + ",";
                        try {
                            // Each member becomes one JSON object holding picPath, personIdNo,
                            // personName, mobilephone and huanxinGroupid; the array is both stored
                            // and passed to the chat.
                            JSONObject object = new JSONObject();
                            object.put("picPath", person.getPicPath());
                            object.put("personIdNo",person.getPersonIdNo());
                            object.put("personName",person.getPersonName());
                            object.put("mobilephone",person.getMobilephone());
                            object.put("huanxinGroupid",childData.getHuanxinGroupid());
                            array.put(object);
                            /**
                             * 保存群组对应的名字
                             */
                            SharedPreferences sp_groupName = getActivity().getSharedPreferences("GroupSend_GroupName", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorName = sp_groupName.edit();
                            editorName.putString(childData.getHuanxinGroupid(), person.getPersonName());
                            editorName.apply();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    /**
                     * 保存群组信息
                     */
                    // One file keyed by chatWith: a file named after all the ids would pass the
                    // file name limit once a few dozen members are chosen.
                    SharedPreferences sp_groupSend = getActivity().getSharedPreferences(GROUP_SEND_INFO, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp_groupSend.edit();
                    // Both entries share the chatWith prefix; for chatWith "groupsend_p2_" the
                    // keys are "groupsend_p2_groupName" and "groupsend_p2_memberInfo".
                    editor.putString(chatWith + "groupName", groupName);//群聊名称
                    editor.putString(chatWith + "memberInfo",array.toString());//群成员信息
                    editor.apply();

                    ChatPerson chatPerson = new ChatPerson();
                    chatPerson.setNickname(groupName);


                    // The chat receives the same chatWith key that the stored groupName and
                    // memberInfo are kept under, so they can be found by that key.
                    mIMProxy.startTextGroupSendChat(chatWith,chatPerson,groupName,array.toString(),urlSend);
                }
                // Reached in both modes and for any other type value, so the screen closes after
                // the right button unless the group-send selection was empty.
                finish();

            }
        });
    }

    @Override
    protected void initRequest() {

        // Requests all of this doctor's patient groups, using the doctor id and the current token.
        rq_group = new JsonRequestProxy(
                getActivity(),
                PatientManageURL.getAllPatientGroupURL(mUserManager.getDoctorIdNo(),
                        mUserManager.getToken(getActivity()))
        );

        rq_group.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                // Any result other than "success" leaves the list and the empty layout as they are
                // and only hides the dialog.
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    String arrStr = mDataParser.getValue(response, "data", String.class);

                    patientList = mDataParser.parseList(arrStr, GroupData.class);

                    if (patientList != null && patientList.size() > 0) {
                        // Counts people through getPersonBasicInfos; if no group has any, the
                        // empty layout is shown and the method returns early, hiding the dialog
                        // itself.
                        int num = 0;
                        for (GroupData groupData: patientList) {
                            if (groupData.getPersonBasicInfos() != null){
                                num += groupData.getPersonBasicInfos().size();
                            }
                        }
                        if (num == 0){
                            layoutEmpty.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            hideProgressDialog();
                            return;
                        }


                        layoutEmpty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);

                        // Filters into a copy so that removals do not shift the indices of the
                        // loop over patientList; groups whose getMembersInfo is null or empty are
                        // dropped, so every shown group has at least one child.
                        List<GroupData> tempPatientList = new ArrayList<GroupData>();
                        tempPatientList.addAll(patientList);
                        for(int i = 0;i<patientList.size();i++){
                            List<ChildData> arr = patientList.get(i).getMembersInfo();
                            if(arr==null || arr.size()==0) {
                                tempPatientList.remove(patientList.get(i));
                            }
                        }
                        patientList = tempPatientList;

                        // dataHolder receives the same list instance, which keeps its positions
                        // aligned with the patientList indexed by the check callbacks.
                        dataHolder.setContentData(patientList);

                        listView.setAdapter(new ExpandableListAdapter(getActivity()));
                        // All groups start expanded, which the group click listener in initView
                        // then keeps in place.
                        for (int i = 0; patientList != null && i < patientList.size(); i++) {
                            listView.expandGroup(i);
                        }

                    } else {
                        layoutEmpty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
                hideProgressDialog();
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage, "请求失败!");
            }
        });

        // Shown before get() and hidden on every outcome: the early return, success, non-success
        // and error.
        showProgressDialog("获取患者名单");
        rq_group.get();
    }


    /**
     * Reads counts and items from dataHolder, so rows reflect the selection flags set by the check
     * callbacks; plain positions serve as group and child ids.
     */
    private class ExpandableListAdapter extends BaseExpandableListAdapter {

        private Activity activity;

        public ExpandableListAdapter(Activity a) {
            activity = a;
        }

        // Return the child data that you want to populate your views
        public Object getChild(int groupPosition, int childPosition) {
            return dataHolder.getChildData(groupPosition, childPosition);
        }


        // The parent's data you want to show
        public Object getGroup(int groupPosition) {
            return dataHolder.getGroupData(groupPosition);
        }


        public int getGroupCount() {
            return dataHolder.getGroupCount();
        }


        public long getGroupId(int groupPosition) {
            return groupPosition;
        }


        public int getChildrenCount(int groupPosition) {
            return dataHolder.getChildCount(groupPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }


        public boolean hasStableIds() {
            return true;
        }

        // The parent View asked for by the group
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new GroupView is built on every call, with convertView ignored, and registered in
            // viewholder under its position.
            GroupView groupView = new GroupView((GroupSendActivity) activity, getBaseContext());

            groupView.setGroupPosition(groupPosition);
            final GroupData groupData = (GroupData) getGroup(groupPosition);
            groupView.getSelectGroup().setChecked(groupData.isGroupSelected());
            groupView.getGroupName().setText(groupData.getGroupName());

            viewholder.setGroupView(groupPosition, groupView);
            groupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the whole group according to its dataHolder flag; a group with no
                    // members only shows a toast.
                    if (groupData.getMembersInfo() != null && groupData.getMembersInfo().size() > 0){
                        if (dataHolder.isGroupSelected(groupPosition)) {
                            ((GroupSendActivity) activity).onGroupUnChecked(groupPosition);
                        } else {
                            ((GroupSendActivity) activity).onGroupChecked(groupPosition);
                        }
                    }else{
                        ToastFactory.showToast(getActivity(), "该分组没有成员");
                    }
                }
            });
            return groupView;
        }

        // Child data
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ImageHolder holder;
            // Child rows reuse convertView; the ImageHolder tag keeps the ChildView, which is
            // rebound to the new positions and data on each call.
            if (convertView == null) {
                holder = new ImageHolder();
                convertView = new ChildView((GroupSendActivity) activity, getBaseContext());
                holder.childView = (ChildView) convertView;
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }

            ChildView childView = holder.childView;
            childView.setGroupPosition(groupPosition);
            childView.setChildPosition(childPosition);
            final ChildData childData = (ChildData) getChild(groupPosition, childPosition);
            childView.getSelectChild().setChecked(childData.isChildSelected());
            Person person = childData.getPerson();
            ImageLoader.displayImage(person.getPicPath(),
                    childView.getIvIcon(), ImageLoader.getCommon(R.drawable.ease_default_avatar));
            childView.getTvPatientName().setText(person.getPersonName());
            childView.getTvPatientSex().setText(person.getSex());
            // Requires a non-null birth date, which is unboxed with longValue() before AgeUtil
            // computes the age.
            childView.getTvPatientAge().setText(AgeUtil.getAge(person.getDateOfBirth().longValue()) + "岁");
            childView.getTvPatientPhone().setText(person.getMobilephone());
            childView.getTvPatientAddTime().setText("添加于" + childData.getTime());
            String remark = childData.getRemark();
            if (StringUtil.isNull(remark)){
                childView.getTvPatientRemark().setText("无");
            }else {
                childView.getTvPatientRemark().setText(remark);
            }
            // Re-registered on every bind, so viewholder maps this position to the view that
            // currently shows it.
            viewholder.setChildView(groupPosition, childPosition, childView);
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle reads the dataHolder flag rather than the check box, so the data
                    // decides whether to check or uncheck.
                    if (dataHolder.isChildSelected(groupPosition, childPosition)) {
                        ((GroupSendActivity) activity).onChildUnChecked(groupPosition, childPosition);
                    } else {
                        ((GroupSendActivity) activity).onChildChecked(groupPosition, childPosition);
                    }
                }
            });
            return childView;
        }

        class ImageHolder {
            ChildView childView;
            Drawable drawable;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
