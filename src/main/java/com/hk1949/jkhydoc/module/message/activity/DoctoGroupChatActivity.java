/*
 * Lists the doctors handed over in the launching intent, lets the user tick some of them, and
 * creates a private consultation chat group from the ticked ones. Each DoctorBean's ischeck flag
 * is the only selection state. The row adapter renders that flag, itemClick flips it, and
 * createDocGroup reads it. Pressing the title's right button builds the group name, the member id
 * array and a JSON member roster. It then calls the Hyphenate SDK's synchronous createGroup on a
 * worker thread and opens a group text chat for the new group.
 */
package com.hk1949.jkhydoc.module.message.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.im.IM;
import com.hk1949.jkhydoc.im.IMFactoryProxy;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupOptions;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctoGroupChatActivity extends BaseActivity {


    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.lv_no_group_member)
    ListView lvNoGroupMember;
    /**
     * Built once in initValue and set on the list again after every toggle to redraw the rows.
     */
    private ListAdapter responseAdapter;
    /**
     * Comes from the "doctorList" intent extra. The adapter, itemClick and createDocGroup all
     * index or iterate it directly, so the extra must be present.
     */
    private List<DoctorBean> docFriendsList;

    /**
     * Obtained in onCreate. It is used only after a group is created, to open the chat screen for
     * it.
     */
    private IM mIMProxy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docto_group_chat);
        ButterKnife.bind(this);
        mIMProxy = IMFactoryProxy.getInstance().getIMProxy(getActivity());
        // The extra is cast unchecked, so it must hold DoctorBean elements or a later get() fails
        // with a ClassCastException.
        docFriendsList = (List<DoctorBean>) getIntent().getSerializableExtra("doctorList");
        // The order matters: the views are bound above, initValue then needs lvNoGroupMember for
        // the adapter, and initEvent needs ctTitle.
        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initValue() {
        // The anonymous adapter reads docFriendsList by position instead of going through the base
        // adapter's own accessors. Both refer to the same list passed in here.
        responseAdapter = new BaseListAdapter<DoctorBean>(getActivity(), docFriendsList) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
             View view=convertView;
                ViewHolder holder;

                // Rows are recycled. A new row is inflated and its ViewHolder is stored as the
                // tag; a reused row gets its holder back from the tag.
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_patient_in_group, parent, false);
                    holder = new ViewHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

              // Both branches are needed because a recycled row keeps the checked state of the
              // doctor it showed before.
              if(docFriendsList.get(position).ischeck()){
                  holder.cbChoose.setChecked(true);
              }else {
                  holder.cbChoose.setChecked(false);
              }
                ImageLoader.displayImage(docFriendsList.get(position).getPicPath(), holder.ivPatientAvatar,
                        ImageLoader.getCommon(R.drawable.ease_default_avatar));
                holder.tvPatientName.setText(docFriendsList.get(position).getPersonName());
                // Hospital and dept info must be non-null for every doctor. The subtitle becomes
                // the two names joined by one space, for example "City Hospital Cardiology".
                String hospitalName= docFriendsList.get(position).getHospital().getHospitalName();
                String deptName=docFriendsList.get(position).getDeptInfo().getDeptName();
                holder.tvPatientOhter.setText(hospitalName+" "+deptName);
                // The row and the checkbox both go through itemClick, so the model flag stays the
                // source of truth. The checkbox's own visual toggle is overwritten when the list
                // redraws.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                          itemClick(position);
                    }
                });
                holder.cbChoose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick(position);
                    }
                });



                return view;
            }
        };
        lvNoGroupMember.setAdapter(responseAdapter);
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
                createDocGroup();
            }
        });
    }

    /**
     * Example: the current user is A, and doctors B and C are ticked. Then groupName is
     * "[会诊]A,B,C," with its trailing comma, the member ids are "doctor_<B id>" and "doctor_<C
     * id>", and the roster JSON holds A, B and C in that order.
     */
    private void createDocGroup() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String groupName="[会诊]"+mUserManager.getPersonName()+",";
                List<String> mumbers=new ArrayList<>();
                // The roster starts with the current user and is stored in the group's extField.
                // The current user is not put into the member id array.
                JSONArray groupMenberInfo=new JSONArray();
                JSONObject self=new JSONObject();
                try {
                    self.put("avatar",mUserManager.getPicPath());
                    self.put("name",mUserManager.getPersonName());
                    self.put("mobilephone",mUserManager.getMobilePhone());
                    self.put("id",mUserManager.getDoctorIdNo());
                } catch (JSONException e) {
                    // A failed put only prints the trace; the partly filled object is still added
                    // to the roster.
                    e.printStackTrace();
                }
                groupMenberInfo.put(self);

                for(DoctorBean doctorBean:docFriendsList){
                    if(doctorBean.ischeck()){
                        groupName+=doctorBean.getPersonName()+",";
                        // Member ids are the doctor id with a "doctor_" prefix, for example
                        // "doctor_42" for id 42.
                        mumbers.add("doctor_"+doctorBean.getDoctorIdNo());
                        JSONObject member=new JSONObject();
                        try {
                            member.put("avatar",doctorBean.getPicPath());
                            member.put("name",doctorBean.getPersonName());
                            member.put("mobilephone",doctorBean.getMobilephone());
                            member.put("id",doctorBean.getDoctorIdNo());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        groupMenberInfo.put(member);
                    }
                }
                // With nothing ticked, only a toast is shown on the UI thread. The activity stays
                // open, so the user can tick doctors and try again.
                if(mumbers.size()<=0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DoctoGroupChatActivity.this,"请选择进入会诊的医生!",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else {
                    // createGroup takes a String array, so the collected ids are copied into one
                    // of the same size in the same order.
                    String[] mumbersArr=new String[mumbers.size()];
                    for(int i=0;i<mumbers.size();i++){
                        mumbersArr[i]=mumbers.get(i);
                    }
                    EMGroupOptions option = new EMGroupOptions();
                    // At most 200 members; an invitation needs the invitee's confirmation; and the
                    // group is private, but members may invite others.
                    option.maxUsers = 200;
                    option.inviteNeedConfirm = true;
                    option.style =
                            EMGroupManager.EMGroupStyle.EMGroupStylePrivateMemberCanInvite;
                    option.extField=groupMenberInfo.toString();

                    try {
                        // A blocking network call, which is why this runs off the UI thread.
                        // Failure comes back as a HyphenateException.
                        EMGroup oldGroup = EMClient.getInstance().groupManager().createGroup(groupName, "", mumbersArr, "", option);

                        // Opens the group chat using the id and name the server returned for the
                        // new group.
                        mIMProxy.startTextGroupChat(oldGroup.getGroupId(),oldGroup.getGroupName());
                    } catch (HyphenateException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(DoctoGroupChatActivity.this,"创建会诊失败,请重试!",Toast.LENGTH_SHORT).show();
                            }
                        });
                        e.printStackTrace();
                    }
                    // Reached after both success and failure, so the picker closes either way once
                    // creation has been attempted.
                    finish();
                }

            }
        }).start();
    }
    /**
     * Flips the tapped doctor's flag, then re-sets the same adapter so that every visible row is
     * rebuilt from the flags.
     */
    private void itemClick(int position) {
        docFriendsList.get(position).setIscheck(!docFriendsList.get(position).ischeck());
        lvNoGroupMember.setAdapter(responseAdapter);
    }

    @Override
    protected void initRequest() {

    }


    /**
     * Caches the four row views so a recycled row does not need findViewById again.
     */
    private class ViewHolder {
        private CheckBox cbChoose;
        private ImageView ivPatientAvatar;
        private TextView tvPatientName;
        private TextView tvPatientOhter;

        public ViewHolder(View rootView) {
            cbChoose = (CheckBox) rootView.findViewById(R.id.cb_choose);
            ivPatientAvatar = (ImageView) rootView.findViewById(R.id.iv_patient_avatar);
            tvPatientName = (TextView) rootView.findViewById(R.id.tv_patient_name);
            tvPatientOhter = (TextView) rootView.findViewById(R.id.tv_patient_ohter);
        }
    }
}
