/*
 * Lets the user tick patients from a fetched list and then either create a new patient group with
 * them or add them to an existing group, depending on the "type" intent extra. onCreate binds the
 * views and reads the extras. initRequest then builds three request proxies and immediately GETs
 * the patient list. When that request succeeds, its handler stores patientGroupList and calls
 * initValue to attach the adapter. Row clicks and the header checkbox flip the ischeck flag on the
 * shared beans, and the title's right button reads those flags to build the POST body.
 */
package com.hk1949.jkhydoc.module.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.module.message.bean.PatientInGroupBean;
import com.hk1949.jkhydoc.url.PatientGroupUrl;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectMembersActivity extends BaseActivity {

    @BindView(R.id.cb_title)
    CheckBox cbTitle;
    @BindView(R.id.layout_group_title)
    LinearLayout layoutGroupTitle;
    @BindView(R.id.lv_no_group_member)
    ListView lvNoGroupMember;

    @BindView(R.id.ct_title)
    CommonTitle ctTitle;

    //添加患者进入群组请求
    JsonRequestProxy rq_addPatient;
    //创建分组接口请求
    JsonRequestProxy rq_create_group;
    //获取医生患者分组列表请求
    JsonRequestProxy rq_group_patient;
    /**
     * The group name and target group id come from the launching intent. patientGroupId defaults
     * to -1 when the extra is absent and is sent only by addPatient.
     */
    private String groupName;
    private int patientGroupId;

    //所有患者分组集合
    private List<PatientInGroupBean> patientGroupList;
    /**
     * Created in initValue only after the list has arrived, so it stays null until then.
     */
    private ListAdapter responseAdapter;
    /**
     * 1 creates a new group and 2 adds patients to patientGroupId. Any other value, including the
     * default -1, makes the right title button do nothing.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_members);
        // Must run before initView and initEvent, which attach listeners to the bound fields.
        ButterKnife.bind(this);

        groupName = getIntent().getStringExtra("groupName");
        patientGroupId = getIntent().getIntExtra("patientGroupId",-1);
        type = getIntent().getIntExtra("type",-1);

        initView();
        initEvent();
        // Called last because it fires the list request, and that request's callback relies on the
        // views already being bound.
        initRequest();
    }

    @Override
    protected void initView() {
        ctTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            // The right title button submits the selection. A JSONException while building the
            // body is only printed, so nothing is sent.
            @Override
            public void onRightClick() {
                //创建分组
                try {
                    if (type == 1){
                        createGroup();
                    }
                    //向分组添加患者
                    else if (type == 2){
                        addPatient();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * 向分组添加患者
     * @throws JSONException
     */
    private void addPatient() throws JSONException {
        List<String> personIdNos = new ArrayList<>();
        // Null means the list request has not succeeded yet, so there is nothing to pick from.
        if (patientGroupList == null){
            Toast.makeText(SelectMembersActivity.this,"您没有选择患者",Toast.LENGTH_SHORT).show();
        }else {
            JSONObject jsonObject = new JSONObject();
            //认领Id集合
            JSONArray personIdNosJs = new JSONArray();
            // Only checked beans add their personIdNo. For example, three patients with only the
            // second one checked gives members = [id2].
            for (PatientInGroupBean patientInGroupBean:patientGroupList) {
                if (patientInGroupBean.ischeck()){
                    personIdNosJs.put(patientInGroupBean.getPersonIdNo());
                }
            }
            // Refuses to post when nothing is checked, unlike createGroup.
            if (personIdNosJs.length() == 0){
                Toast.makeText(SelectMembersActivity.this,"您没有选择患者",Toast.LENGTH_SHORT).show();
            }else {
                jsonObject.put("patientGroupId",patientGroupId);
                jsonObject.put("members",personIdNosJs);
                rq_addPatient.post(jsonObject);
            }
        }
    }

    /**
     * 创建分组接口请求
     * @throws JSONException
     */
    private void createGroup() throws JSONException {
        List<String> personIdNos = new ArrayList<>();

        JSONObject jsonObject = new JSONObject();

        JSONArray personIdNosJson = new JSONArray();
        // A group is created even with an empty members array when no patient is checked or the
        // list never loaded.
        if (patientGroupList != null) {
            for (PatientInGroupBean patientInGroupBean : patientGroupList) {
                if (patientInGroupBean.ischeck()) {
                    personIdNosJson.put(patientInGroupBean.getPersonIdNo());
                }
            }
        }
        jsonObject.put("groupName", groupName);
        jsonObject.put("members", personIdNosJson);
        // The response is handled by the rq_create_group listener set up in initRequest.
        rq_create_group.post(jsonObject);
    }

    @Override
    protected void initValue() {

        // getView reads the patientGroupList field directly, so toggled ischeck flags show up
        // whenever rows are redrawn.
        responseAdapter = new BaseListAdapter<PatientInGroupBean>(getActivity(), patientGroupList) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder vh = null;
                // A new row is inflated and its ViewHolder is stored as the tag. A recycled row
                // gets its holder back from the tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_patient_in_group, parent, false);
                    vh = new ViewHolder(convertView);
                    convertView.setTag(vh);
                } else {
                    vh = (ViewHolder) convertView.getTag();
                }

                //赋值
                if (patientGroupList.get(position).ischeck()){
                    vh.cbChoose.setChecked(true);
                }else {
                    vh.cbChoose.setChecked(false);
                }

                ImageLoader.displayImage(patientGroupList.get(position).getPicPath(),
                        vh.ivPatientAvatar, ImageLoader.getCommon(R.drawable.ease_default_avatar));

                vh.tvPatientName.setText(patientGroupList.get(position).getPersonName());
                vh.tvPatientOhter.setText("其他信息");


                // Both the row and its checkbox route to itemClick with this position. The
                // listeners are replaced on each bind, so a recycled view follows its new
                // position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClick(position);
                    }
                });

                vh.cbChoose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick(position);
                    }
                });

                return convertView;
            }
        };

        lvNoGroupMember.setAdapter(responseAdapter);
    }

    /**
     * Caches the four child views of item_patient_in_group, so findViewById runs once per inflated
     * row.
     */
    private class ViewHolder {
        private CheckBox cbChoose;
        private ImageView ivPatientAvatar;
        private TextView tvPatientName;
        private TextView tvPatientOhter;

        public ViewHolder(View rootView) {
            this.cbChoose = (CheckBox) rootView.findViewById(R.id.cb_choose);
            this.ivPatientAvatar = (ImageView) rootView.findViewById(R.id.iv_patient_avatar);
            this.tvPatientName = (TextView) rootView.findViewById(R.id.tv_patient_name);
            this.tvPatientOhter = (TextView) rootView.findViewById(R.id.tv_patient_ohter);
        }
    }

    /**
     * Flips the bean at position, then syncs the header checkbox so that it ends checked only when
     * every bean is checked. For example, with flags [true, false], the first pass sets it true
     * and the second sets it false and stops.
     */
    private void itemClick(int position) {
        patientGroupList.get(position).setIscheck(!patientGroupList.get(position).ischeck());

        //全选点击
        for (PatientInGroupBean patientInGroupBean:patientGroupList) {
            if (!patientInGroupBean.ischeck()){
                cbTitle.setChecked(false);
                break;
            }else {
                cbTitle.setChecked(true);
            }
        }
        // Redraws the visible rows so getView re-reads the flags, including for the checkbox the
        // user just clicked.
        lvNoGroupMember.invalidateViews();
    }

    @Override
    protected void initEvent() {
        // Clicking the checkbox itself passes true, because Android has already toggled it before
        // the listener runs. Clicking the surrounding header passes false, so setAllClicked
        // toggles it by hand.
        cbTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAllClicked(true);
            }
        });
        layoutGroupTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAllClicked(false);
            }
        });
    }

    @Override
    protected void initRequest() {
        //查询医生患者分组列表请求
        rq_group_patient = new JsonRequestProxy(PatientGroupUrl.queryPatientInGroup(0, mUserManager.getToken(getActivity())));
        // Only this request is fired on creation; the other two are posted from the title's right
        // button.
        rq_group_patient.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String result) {

            }

            @Override
            public void onResult(String result) {

                // On "success", the data field is parsed into new beans that replace the list, and
                // the adapter is rebuilt over them. Any other status leaves the list as it was.
                String status = mDataParser.getValue(result, "result", String.class);
                if ("success".equals(status)) {
                    String arrStr = mDataParser.getValue(result, "data", String.class);
                    patientGroupList = mDataParser.parseList(arrStr, PatientInGroupBean.class);

                    //显示部分
                    initValue();
                }
                hideProgressDialog();
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage, "请求失败!");
            }

            @Override
            public void onResponseLocal(String local) {

            }
        });

        //创建分组请求
        rq_create_group = new JsonRequestProxy(PatientGroupUrl.createPatientGroup(mUserManager.getToken(getActivity())));
        rq_create_group.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            // Whatever the status, the user is sent on to PatientGroupListActivity.
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward and removes the
            // activities above it.
            @Override
            public void onResult(String result) {
                String message = null;
                String status = mDataParser.getValue(result, "result", String.class);
                if ("success".equals(status)) {
                    String patientGroupId = mDataParser.getValue(result, "data", String.class);

                    Toast.makeText(SelectMembersActivity.this,"分组添加成功",Toast.LENGTH_SHORT).show();
                } else {
                   message = mDataParser.getValue(result, "message", String.class);
                    Toast.makeText(SelectMembersActivity.this,message,Toast.LENGTH_SHORT).show();
                }
                hideProgressDialog();
                Intent intent = new Intent(getActivity(),PatientGroupListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void onResponseSuccess(String result) {

            }
            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage, "请求失败!");
            }

            @Override
            public void onResponseLocal(String local) {

            }
        });

        //添加患者进入群组请求
        rq_addPatient = new JsonRequestProxy(PatientGroupUrl.addPatientIntoGroup(mUserManager.getToken(getActivity())));
        rq_addPatient.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String result) {

            }

            @Override
            public void onResult(String result) {
                // The server's message is shown for both success and failure. Only "success"
                // returns RESULT_OK to the caller and closes this screen.
                String arrStr = mDataParser.getValue(result,"message",String.class);
                Toast.makeText(SelectMembersActivity.this,arrStr,Toast.LENGTH_SHORT).show();
                hideProgressDialog();

                String status = mDataParser.getValue(result, "result", String.class);
                if ("success".equals(status)) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage, "请求失败!");
            }

            @Override
            public void onResponseLocal(String local) {

            }
        });

        rq_group_patient.get();
    }

    /**
     * isChoose ends up as the header's state before the click. From the checkbox it is the
     * inverted post-click state; from the header layout it is read before the manual toggle. If
     * that earlier state was checked, every bean is cleared; otherwise every bean is checked. For
     * example, tapping an unchecked header gives isChoose false, so all beans are set true.
     */
    public void setAllClicked(boolean isClick) {
        boolean isChoose = cbTitle.isChecked();

        if (!isClick) {
            cbTitle.setChecked(!cbTitle.isChecked());
        }else{
            if(isChoose){
                isChoose = false;
            }else{
                isChoose = true;
            }
        }

        // A non-null list means initValue has run, so responseAdapter is set, and setting it again
        // makes the list rebuild its rows.
        if (patientGroupList != null){
            if (isChoose){
                for (PatientInGroupBean patientInGroupBean:patientGroupList) {
                    patientInGroupBean.setIscheck(false);
                }
            }else {
                for (PatientInGroupBean patientInGroupBean:patientGroupList) {
                    patientInGroupBean.setIscheck(true);
                }
            }
            lvNoGroupMember.setAdapter(responseAdapter);
        }
    }
}
