/*
 * Lets the doctor create a new patient group: the title bar's right button sends the typed group
 * name and the chosen patients to the server, and the left button closes the screen. Patients are
 * picked on GroupSendActivity, which is started in add_patient mode. Its result replaces the
 * contents of medicAddLists, which DrugsAdapter shows and from which each row's delete button
 * removes entries. That list is the state shared by the whole screen: the adapter reads it
 * directly and addGroup sends it, so what is listed at submit time is what is sent. A successful
 * reply returns RESULT_OK to the caller.
 */
package com.hk1949.jkhydoc.patient.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.module.message.activity.GroupSendActivity;
import com.hk1949.jkhydoc.module.message.groupsend.ChildData;
import com.hk1949.jkhydoc.patient.data.net.PatientManageURL;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.NoScrollListView;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加我的病人分组
 */
public class NewAddPatientGroupActivity extends BaseActivity {

    @BindView(R.id.ct_title)
    CommonTitle ctTitle;

    @BindView(R.id.lv_my_question)
    NoScrollListView lvMyQuestion;
    @BindView(R.id.tv_addMedic)
    TextView tvAddMedic;
    @BindView(R.id.layout_AddMedic)
    LinearLayout layoutAddMedic;
    @BindView(R.id.et_prescription_name)
    EditText etPrescriptionName;
    private JsonRequestProxy rq_add_group;
    private DrugsAdapter mMyAdapter;
    /**
     * Selected patients. The activity owns this list and DrugsAdapter reads it directly, so it is
     * cleared and refilled in place and the adapter keeps showing the same list.
     */
    private List<ChildData> medicAddLists = new ArrayList<ChildData>();
    /**
     * Request code for the patient picker; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int ADD_PATIENT = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_add_patient_group);
        // Must run before initEvent, which dereferences ctTitle; until binding, the annotated
        // fields are null.
        ButterKnife.bind(this);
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
                addGroup();
            }
        });
    }

    /**
     * Checks the group name, then builds the body {doctorIdNo, patientTypeName, detailIds:
     * [{patientDetailId, personIdNo}, ...]} from medicAddLists and posts it. The outcome arrives
     * in the onResult callback set up in initRequest, which also hides the progress dialog shown
     * here.
     */
    private void addGroup() {
        String groupName = etPrescriptionName.getText().toString();
        // A name that StringUtil.isNull rejects stops here with a toast, so no dialog is shown and
        // nothing is posted.
        if (StringUtil.isNull(groupName)) {
            ToastFactory.showToast(getActivity(), "请填写分组名");
        } else {
            showProgressDialog("请稍等");
            JSONObject addPatient = new JSONObject();
            try {
                addPatient.put("doctorIdNo", mUserManager.getDoctorIdNo());
                addPatient.put("patientTypeName", groupName);
                JSONArray array = new JSONArray();
                if (medicAddLists != null) {
                    for (ChildData childData : medicAddLists) {
                        Person person = childData.getPerson();
                        JSONObject object2 = new JSONObject();
                        // Each entry pairs the patient detail id from the picker's result with the
                        // id of that patient's Person.
                        object2.put("patientDetailId", childData.getPatientDetailId());
                        object2.put("personIdNo", person.getPersonIdNo());
                        array.put(object2);
                    }
                    // detailIds is sent even when no patients were chosen, as an empty array.
                    addPatient.put("detailIds", array);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rq_add_group.post(addPatient);
        }
    }

    @Override
    protected void initRequest() {
        // The URL carries the user token read once here, so every later post from this screen uses
        // that token.
        rq_add_group = new JsonRequestProxy(getActivity(),
                PatientManageURL.addPatientGroupURL(mUserManager.getToken(getActivity())));
        rq_add_group.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {

            @Override
            public void onResponseSuccess(String jsonData) {

            }

            @Override
            public void onResponseError(String erroMessage) {

            }

            @Override
            public void onResponseLocal(String jsonData) {

            }

            // Only this callback acts on the reply. The result field must equal "success" for the
            // group to count as created; RESULT_OK is then set before finish so the caller sees
            // it. Any other value keeps the screen open so the user can retry.
            @Override
            public void onResult(String jsonData) {
                // Hides the dialog shown by addGroup before either outcome is handled.
                hideProgressDialog();
                String result = mDataParser.getValue(jsonData, "result", String.class);
                if ("success".equals(result)) {
                    Toast.makeText(NewAddPatientGroupActivity.this, "添加分组成功", Toast.LENGTH_SHORT)
                            .show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(NewAddPatientGroupActivity.this, "添加分组失败，请重试", Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });
    }

    /**
     * Opens GroupSendActivity in add_patient mode; the chosen patients come back through
     * onActivityResult under ADD_PATIENT.
     */
    @OnClick(R.id.layout_AddMedic)
    public void onViewClicked() {
        Intent intent = new Intent(this, GroupSendActivity.class);
        intent.putExtra("type", "add_patient");
        startActivityForResult(intent, ADD_PATIENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results leave the current selection as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == ADD_PATIENT) {
                List<ChildData> patientList = (List<ChildData>) data.getSerializableExtra("patientList");
                // The returned list replaces the earlier selection instead of adding to it, so
                // picking again shows only the new choice.
                medicAddLists.clear();
                medicAddLists.addAll(patientList);
                // A fresh adapter is attached each time. mMyAdapter must point at the attached
                // adapter because the row delete buttons call notifyDataSetChanged on it.
                mMyAdapter = new DrugsAdapter(getActivity(), medicAddLists);
                lvMyQuestion.setAdapter(mMyAdapter);
            }
        }
    }

    /**
     * Shows the rows of medicAddLists, each with a delete button. It reads the activity's list
     * field and does not keep the lists argument passed to the constructor.
     */
    private class DrugsAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflater;

        public DrugsAdapter(Context context, List<ChildData> lists) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return medicAddLists.size();
        }

        @Override
        public ChildData getItem(int position) {
            return medicAddLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                // The holder is stored in the view's tag, so a recycled row skips the findViewById
                // lookups.
                convertView = mInflater.inflate(R.layout.item_patient_delete, null);
                mViewHolder = new ViewHolder();
                mViewHolder.initView(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            final ChildData addBean = medicAddLists.get(position);
            Person person = addBean.getPerson();
            ImageLoader.displayImage(person.getPicPath(), mViewHolder.ivDrug, ImageLoader.getCommon(
                    R.drawable.default_liebiao_fuwu, R.drawable.default_liebiao_fuwu,
                    R.drawable.default_liebiao_fuwu));
            // Summary line: name, sex, age with the 岁 suffix, then mobile number, separated by
            // single spaces.
            mViewHolder.tvDrugName.setText(person.getPersonName() + " " + person.getSex() + " "
                    + AgeUtil.getAge(person.getDateOfBirth()) + "岁 " + person.getMobilephone());
            mViewHolder.tvDrugDosage.setText("添加于" + addBean.getTime());
            String remark = addBean.getRemark();
            // A remark that StringUtil.isNull rejects shows 无 (none) instead of a blank cell.
            if (StringUtil.isNull(remark)) {
                mViewHolder.tvDrugCompany.setText("无");
            } else {
                mViewHolder.tvDrugCompany.setText(remark);
            }
            // A new listener is set on every bind, so a recycled row always deletes the item it
            // now shows. Removal is by object, and the refresh goes through mMyAdapter.
            mViewHolder.tvDeleteDrug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    medicAddLists.remove(addBean);
                    mMyAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Holds the five row views that one findViewById pass finds per inflated row.
         */
        private class ViewHolder {
            private ImageView ivDrug;
            private TextView tvDrugName, tvDrugDosage, tvDrugCompany;
            private TextView tvDeleteDrug;

            private void initView(View v) {
                ivDrug = (ImageView) v.findViewById(R.id.iv_drug);
                tvDrugName = (TextView) v.findViewById(R.id.tv_drug_name);
                tvDrugDosage = (TextView) v.findViewById(R.id.tv_drug_dosage);
                tvDrugCompany = (TextView) v.findViewById(R.id.tv_drug_company);
                tvDeleteDrug = (TextView) v.findViewById(R.id.tv_delete_drug);
            }
        }
    }
}
