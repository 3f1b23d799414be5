/*
 * Lists the doctors passed in as a serialized list under KEY_DOCTOR, showing them through
 * GroupChatItemAdapter under a title bar that uses the default click handler. It makes no network
 * requests.
 */
package com.hk1949.jkhydoc.im.easemob;

import android.os.Bundle;
import android.widget.ListView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.im.adapter.GroupChatItemAdapter;
import com.hk1949.jkhydoc.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class UserDetaiInfoActivity extends BaseActivity {

    public static final String KEY_DOCTOR = "key_doctor";

    private CommonTitle commonTitle;
    private ListView lvMember;
    private GroupChatItemAdapter mGroupChatItemAdapter;
    private List<DoctorBean> doctors = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detai_info);
        // When the launch check fails, setup stops after the layout is set, so no views are bound
        // and no adapter is created.
        if (!getAndVerifyLaunchParams()) return;
        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        // Unchecked cast of the extra. Only a missing extra (null) fails the check, so an empty
        // list is accepted and shows no rows.
        doctors = (List<DoctorBean>) getIntent().getSerializableExtra(KEY_DOCTOR);
        if(doctors == null){
            return false;
        }else{
            return true;
        }
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        lvMember = (ListView) findViewById(R.id.lv_member);
    }

    @Override
    protected void initValue() {
        // The adapter is built directly over the list from the intent.
        mGroupChatItemAdapter = new GroupChatItemAdapter(getActivity(),doctors);
        lvMember.setAdapter(mGroupChatItemAdapter);
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
    }

    @Override
    protected void initRequest() {

    }
}
