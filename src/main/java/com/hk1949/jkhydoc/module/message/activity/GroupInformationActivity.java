/*
 * Shows the members of one patient group and lets the doctor remove, add and rename. The group id
 * comes from the intent and is fixed for the screen's lifetime. initRequest creates two requests.
 * rq_groupInfo loads the member list and rebuilds the adapter. rq_deletePatient posts a single
 * removal and, on success, triggers rq_groupInfo again. The title's right button opens
 * SelectMembersActivity, and the name row opens AddPatientGroupActivity. Their results come back
 * through onActivityResult, which reloads the members or updates the shown name.
 */
package com.hk1949.jkhydoc.module.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.module.message.bean.PatientInGroupBean;
import com.hk1949.jkhydoc.url.PatientGroupUrl;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.WRDialog;
import com.hk1949.request.JsonRequestProxy;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInformationActivity extends BaseActivity {

    /**
     * Request codes that let onActivityResult tell the add-members result apart from the rename
     * result.
     */
    private static final int ADD_PATIENT_INTO_GROUP=1001;
    private static final int CHANGE_GROUP_NAME=10002;

    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.layout_name)
    RelativeLayout layoutName;
    @BindView(R.id.smlv_group_member)
    SwipeMenuListView smlvGroupMember;
    private ListAdapter responseAdapter;

    /**
     * Set to -1 when the intent lacks the extra; that value still goes into the query URL and the
     * delete body.
     */
    private int patientGroupId;//病人群组的id
    /**
     * Replaced on each successful load and read by position in initList's adapter. It stays null
     * until the first load succeeds.
     */
    private List<PatientInGroupBean> patientGroupList;
    private String patientGroupName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_information);
        ButterKnife.bind(this);
        Intent intent=getIntent();
        patientGroupId=intent.getIntExtra("patientGroupId", -1);
        patientGroupName=intent.getStringExtra("patientGroupName");


        // The views are already bound above, so initView can set the name, and initRequest sends
        // the first load.
        initView();
        initValue();
        initEvent();
        initRequest();

    }

    @Override
    protected void initView() {
        tvName.setText(patientGroupName);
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
                Intent intent=new Intent(getActivity(), SelectMembersActivity.class);

                intent.putExtra("patientGroupId",patientGroupId);
                // The group id and type 2 go to SelectMembersActivity. A RESULT_OK answer makes
                // onActivityResult reload the members.
                intent.putExtra("type",2);
                startActivityForResult(intent,ADD_PATIENT_INTO_GROUP);
            }
        });
        layoutName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), AddPatientGroupActivity.class);
                    // A RESULT_OK answer is expected to carry the new name under "groupName",
                    // which onActivityResult shows.
                    intent.putExtra("changeGroupName",666);
                intent.putExtra("patientGroupId",patientGroupId);
                startActivityForResult(intent,CHANGE_GROUP_NAME);
            }
        });
    }

    @Override
    protected void initRequest() {
        // The URL is built once with the group id and the current token. Every later
        // rq_groupInfo.get() reuses it.
        rq_groupInfo=new JsonRequestProxy(PatientGroupUrl.queryPatientInGroup(patientGroupId,mUserManager.getToken(getActivity())));
        rq_groupInfo.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String result) {

            }

            @Override
            public void onResponseError(String errorMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), errorMessage, "请求失败!");
            }

            @Override
            public void onResult(String result) {
                // Only a reply whose result is "success" replaces the list. Any other reply leaves
                // the current rows as they are. The progress dialog is hidden in both cases.
                if ("success".equals(mDataParser.getValue(result,"result",String.class))) {
                    //获取成功//
                    String arrStr = mDataParser.getValue(result,"data", String.class);
                    patientGroupList=mDataParser.parseList(arrStr,PatientInGroupBean.class);

                    // A new adapter is built on every successful load instead of updating the old
                    // one.
                    initList();


                }

                hideProgressDialog();
            }

            @Override
            public void onResponseLocal(String result) {

            }
        });

        // Only the token is in this URL. The group and the patient travel in the JSON body of each
        // post.
        rq_deletePatient=new JsonRequestProxy(PatientGroupUrl.deletePatientFromGroup( mUserManager.getToken(getActivity())));
        rq_deletePatient.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String result) {

            }

            @Override
            public void onResponseError(String errorMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), errorMessage, "请求失败!");
            }

            @Override
            public void onResult(String result) {
                // Removal reuses the member query to refresh the list rather than dropping the row
                // locally.
                if ("success".equals(mDataParser.getValue(result,"result",String.class))) {
                    //移除成功，刷新成员列表//
                   rq_groupInfo.get();


                }
                // The server's message is toasted for every reply, success or not.
                String msgStr= mDataParser.getValue(result,"message", String.class);
                Toast.makeText(GroupInformationActivity.this,msgStr,Toast.LENGTH_SHORT).show();

                hideProgressDialog();
            }

            @Override
            public void onResponseLocal(String result) {

            }
        });
        // First load of the members. The listeners above must be attached before this call.
        rq_groupInfo.get();

    }

    /**
     * Wraps the current patientGroupList in a fresh adapter and installs it. The dialog's "确定"
     * handler reads the same list by position.
     */
    private void initList() {
        responseAdapter = new BaseListAdapter<PatientInGroupBean>(getActivity(), patientGroupList) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view=convertView;
                ViewHolder holder;
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_patient_in_group, parent, false);
                    holder = new ViewHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }


                ImageLoader.displayImage(patientGroupList.get(position).getPicPath(), holder.ivPatientAvatar,
                        ImageLoader.getCommon(R.drawable.default_wode_touxiang));
                holder.tvPatientName.setText(patientGroupList.get(position).getPersonName());
                // Every row shows this same fixed secondary text.
                holder.tvPatientOhter.setText("其他信息");


                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Long press starts removal after confirmation. Returning true consumes
                        // the press so that no normal click follows.
                        final WRDialog dialog= DialogFactory.showNormalDialog(getActivity(),"","将该患者从当前群组中移除？");
                        dialog.setChoiceOneButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setChoiceTwoListener("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Example body for group 12:
                                // {"patientGroupId":12,"members":["<personIdNo>"]}. Exactly one
                                // patient is removed per request.
                                JSONObject jsonObject=new JSONObject();
                                JSONArray jsonArray=new JSONArray();
                                jsonArray.put(patientGroupList.get(position).getPersonIdNo());
                                try {
                                    jsonObject.put("patientGroupId",patientGroupId);
                                    jsonObject.put("members",jsonArray);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The reply goes to rq_deletePatient's listener, which reloads the
                                // list on success.
                                rq_deletePatient.post(jsonObject);
                                dialog.dismiss();
                            }
                        });

                        return true;
                    }
                });




                return view;
            }
        };
        smlvGroupMember.setAdapter(responseAdapter);
    }

    /**
     * Declared here but created in initRequest. The adapter and onActivityResult use them, so
     * initRequest must have run first.
     */
    JsonRequestProxy rq_groupInfo;
    JsonRequestProxy rq_deletePatient;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK answers are handled; cancelled child screens change nothing.
        if(resultCode==RESULT_OK) {

            if (requestCode == ADD_PATIENT_INTO_GROUP) {
                rq_groupInfo.get();
            }
            if(requestCode==CHANGE_GROUP_NAME){
                // data is read without a null check, so the rename screen must return an Intent
                // that carries "groupName".
                tvName.setText(data.getStringExtra("groupName"));
            }
        }
    }


    /**
     * The row layout item_patient_in_group is shared with the doctor picker. This screen has no
     * selection, so the checkbox is hidden as soon as the holder is made.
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
            cbChoose.setVisibility(View.GONE);

        }
    }
}
