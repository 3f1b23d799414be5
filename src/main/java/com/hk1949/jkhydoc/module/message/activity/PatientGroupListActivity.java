/*
 * Lists the doctor's patient groups in a swipe-menu list that is fetched from the server on every
 * resume. Tapping a row opens the group's detail screen, a long press asks for confirmation and
 * deletes the group, and both the title button and the empty-state button open group creation.
 * initRequest builds and sends the query; its callback parses the "data" field into
 * patientGroupList and then either rebuilds the adapter through initValue or shows the empty view.
 * A deletion sends a second request and, when it succeeds, reloads the list by sending the stored
 * query proxy again. The row handlers look up patientGroupList by position at the moment of the
 * tap.
 */
package com.hk1949.jkhydoc.module.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.module.message.bean.PatientGroupBean;
import com.hk1949.jkhydoc.url.PatientGroupUrl;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.WRDialog;
import com.hk1949.request.JsonRequestProxy;

import java.util.List;

/**
 * 我的分组列表
 */
public class PatientGroupListActivity extends BaseActivity {
    private CommonTitle title;
    private SwipeMenuListView lv_group;
    private LinearLayout ll_no_group;
    private TextView tv_add_group;

    /**
     * rq_group is kept in a field because the delete callback sends it again to refresh the list;
     * initRequest creates a new one on each resume.
     */
    JsonRequestProxy rq_group, rq_deleteGroup;
    /**
     * Null until the first successful query, then replaced by a newly parsed list on every
     * successful load; getView and the click handlers always read the current one.
     */
    private List<PatientGroupBean> patientGroupList;

    private ListAdapter responseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_group_list);
        initView();
    }

    @Override
    protected void onResume() {
        // Loading in onResume instead of onCreate reloads the list whenever the user comes back,
        // for example from group creation or group detail, so new or changed groups appear.
        // initEvent also runs on each resume and sets the same listeners again.
        super.onResume();
        initRequest();
        initEvent();
    }

    @Override
    protected void initView() {
        title = (CommonTitle) findViewById(R.id.ct_title);
        lv_group = (SwipeMenuListView) findViewById(R.id.lv_group);
        ll_no_group = (LinearLayout) findViewById(R.id.ll_no_group);
        tv_add_group = (TextView) findViewById(R.id.tv_add_group);
    }

    @Override
    protected void initValue() {
        //对listview进行赋值
        responseAdapter = new BaseListAdapter<PatientGroupBean>(getActivity(), patientGroupList) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_patient_group, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    // Reused rows carry their ViewHolder as the view tag, so their two text views
                    // are not looked up again.
                    holder = (ViewHolder) convertView.getTag();
                }
                //患者分组名称
                holder.tvGroupName.setText(patientGroupList.get(position).getGroupName());
                //组员人数
                holder.tvNum.setText(patientGroupList.get(position).getMemberNumber() + "人");
                return convertView;
            }
        };

        lv_group.setAdapter(responseAdapter);
    }

    @Override
    protected void initEvent() {

        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                PatientGroupListActivity.this.finish();
            }

            @Override
            public void onRightClick() {
                addPatientGroup();
            }
        });
        tv_add_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPatientGroup();
            }
        });

        //点击进入患者分组标签详情界面
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //进入分组详情页，把点击的传递进去群组id和群组名称
                Intent intent = new Intent(getActivity(), GroupInformationActivity.class);
                // The detail screen receives the row's group id and name under the keys
                // "patientGroupId" and "patientGroupName".
                intent.putExtra("patientGroupId", patientGroupList.get(position).getPatientGroupId());
                intent.putExtra("patientGroupName", patientGroupList.get(position).getGroupName());
                startActivity(intent);

            }
        });

        //长按某一分组标签删除
        lv_group.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // The dialog only prepares the delete; nothing is sent until the second button is
                // pressed.
                final WRDialog dialog = DialogFactory.showNormalDialog(getActivity(), "删除分组", "删除分组后,分组成员不会被删除\n您可以在未分组找到他们..");
                dialog.setChoiceOneButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setChoiceTwoListener("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is final so this later click can use it, and the group at that
                        // position in whatever list is current at that moment is deleted.
                        initDeleteGroupRQ(patientGroupList.get(position).getPatientGroupId());
                        dialog.dismiss();
                    }
                });
                // Returning true consumes the long press, so the item click does not also fire for
                // the same touch.
                return true;
            }
        });

    }

    //删除分组
    private void initDeleteGroupRQ(int id) {
        // The group id and the user's token go into the URL, and the request is sent with get.
        rq_deleteGroup = new JsonRequestProxy(PatientGroupUrl.deletePatientGroup(id, mUserManager.getToken(getActivity())));
        rq_deleteGroup.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
                // Only a "success" result reloads the list through rq_group. The server's
                // "message" text is shown as a toast whether or not the delete succeeded.
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    rq_group.get();
                }
                String msgStr = mDataParser.getValue(response, "message", String.class);
                Toast.makeText(PatientGroupListActivity.this, msgStr, Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }

            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage, "请求失败!");
            }
        });
        rq_deleteGroup.get();
    }

    @Override
    protected void initRequest() {
        // 分组病人列表
        rq_group = new JsonRequestProxy(PatientGroupUrl.queryPatientGroup(mUserManager.getToken(getActivity())));
        rq_group.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
                // On any result other than "success", the list and adapter stay as they were and
                // only the progress dialog is closed.
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    String arrStr = mDataParser.getValue(response, "data", String.class);
                    patientGroupList = mDataParser.parseList(arrStr, PatientGroupBean.class);
                    // An empty list shows the no-group view and drops the old rows; initValue is
                    // skipped on this path.
                    if (!patientGroupList.isEmpty()) {
                        //有数据
                        ll_no_group.setVisibility(View.GONE);
                        initValue();
                    } else {
                        //无数据
                        ll_no_group.setVisibility(View.VISIBLE);
                        lv_group.setAdapter(null);
                    }
                }
                hideProgressDialog();
            }

            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage, "请求失败!");
            }
        });

        rq_group.get();
        // The progress dialog opens right after sending; onResult and onResponseError each close
        // it.
        showProgressDialog("请稍等...");
    }

    //新建分组
    private void addPatientGroup() {
        Intent intent = new Intent(this, AddPatientGroupActivity.class);
        startActivity(intent);
    }

    /**
     * Holds the two text views of one row so that recycled rows skip findViewById.
     */
    private class ViewHolder {

        // 分组名称
        private TextView tvGroupName;
        // 分组人个数
        private TextView tvNum;

        public ViewHolder(View rootView) {
            tvGroupName = (TextView) rootView.findViewById(R.id.tv_group_name);
            tvNum = (TextView) rootView.findViewById(R.id.tv_num);
        }
    }
}
