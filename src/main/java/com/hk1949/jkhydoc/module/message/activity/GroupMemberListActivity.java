/*
 * Shows the members of one chat group whose id arrives in the "groupID" intent extra. onCreate
 * binds the views, reads the id and runs the init steps in order. initRequest fetches the group
 * from the Hyphenate server on a new thread, parses the group's extension text as a JSON list of
 * DoctorMemberBean into docMemberList, then returns to the UI thread to build the list in
 * initList. Tapping a row opens DoctorFriendDetailsActivity for that member. A HyphenateException
 * only shows a failure toast, and no adapter is set.
 */
package com.hk1949.jkhydoc.module.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.hk1949.jkhydoc.module.docfriend.activity.DoctorFriendDetailsActivity;
import com.hk1949.jkhydoc.module.message.bean.DoctorMemberBean;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

public class GroupMemberListActivity extends BaseActivity{
    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.lv_doctor_member_list)
    ListView lvDoctorMemberList;
    private String groupID; //群组ID
    /**
     * Assigned on the worker thread in initRequest and read by the adapter, which initList builds
     * only after the assignment.
     */
    private List<DoctorMemberBean> docMemberList;
    private ListAdapter responseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_list);
        // Must follow setContentView so that ctTitle and lvDoctorMemberList can be found in the
        // inflated layout; initEvent below dereferences ctTitle.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Null when the extra is absent, since getStringExtra returns null for a missing key.
        groupID = intent.getStringExtra("groupID");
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

            }
        });
    }

    @Override
    protected void initRequest() {
        // The server fetch blocks, so it runs off the main thread, and all view work is posted
        // back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EMGroup group = null;
                try {
                    group = EMClient.getInstance().groupManager().getGroupFromServer(groupID);
                    // Member details come from the group's extension string, which mDataParser
                    // reads as a JSON list of DoctorMemberBean.
                    String groupInfo = group.getExtension();
                    Log.e("WR",groupInfo);
                    docMemberList = mDataParser.
                            parseList(groupInfo, DoctorMemberBean.class);
                    // initList touches views, so it is posted to the UI thread and runs only after
                    // docMemberList has been assigned.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initList();
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GroupMemberListActivity.this, "获取群成员失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
    private void initList() {
        // The adapter reads rows straight from docMemberList by position.
        responseAdapter = new BaseListAdapter<DoctorMemberBean>(getActivity(), docMemberList) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // A new row inflates the layout once and keeps its child views in a ViewHolder
                // tag; a recycled row reuses that tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_member_in_group, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                ImageLoader.displayImage(docMemberList.get(position).getAvatar(),
                        holder.ivAvatar, ImageLoader.getCommon(R.drawable.ease_default_avatar)
                );
                holder.tvName.setText(docMemberList.get(position).getName());
                // Read on every bind, and the listener is replaced each time, so a recycled row
                // opens the member it currently shows.
                final int id = docMemberList.get(position).getId();
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DoctorFriendDetailsActivity.class);
                        // The id is sent as text, so an id of 42 becomes "42".
                        intent.putExtra("docFriendId", id + "");
                        startActivity(intent);
                    }
                });
                return convertView;
            }
        };
        lvDoctorMemberList.setAdapter(responseAdapter);
    }
    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private class ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvOhter;

        public ViewHolder(View rootView) {
            this.ivAvatar = (ImageView) rootView.findViewById(R.id.avatar);
            this.tvName = (TextView) rootView.findViewById(R.id.name);
            this.tvOhter = (TextView) rootView.findViewById(R.id.other_information);
        }

    }

}
