/*
 * Creates a new prescription template or edits an existing one, made up of a name plus a list of
 * drugs. The IS_EDIT extra selects the mode; in edit mode the serialized PrescriptionBean
 * pre-fills the name and the drug list. Drugs are added one at a time from
 * MedicineDictionaryActivity through onActivityResult and removed with each row's delete button.
 * Tapping the title's right action validates the input and posts either the add or the update
 * request. On a "success" result, the activity returns RESULT_OK and finishes.
 */
package com.hk1949.jkhydoc.home.prescription.ui.activity;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.consultation.data.model.PrescriptionBean;
import com.hk1949.jkhydoc.home.consultation.data.net.PrescriptionURL;
import com.hk1949.jkhydoc.home.prescription.medicine.data.model.DrugBean;
import com.hk1949.jkhydoc.home.prescription.medicine.ui.MedicineDictionaryActivity;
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
 * 新建处方，编辑处方
 */
public class AddPrescriptionActivity extends BaseActivity {

    /**
     * Both requests are built in initRequest with the user token in the URL, and must exist before
     * the title's right action can post.
     */
    JsonRequestProxy rq_add_prescription;
    JsonRequestProxy rq_edit_prescription;

    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.et_prescription_name)
    EditText etPrescriptionName;
    @BindView(R.id.lv_my_question)
    NoScrollListView lvMyQuestion;
    @BindView(R.id.layout_AddMedic)
    LinearLayout layoutAddMedic;

    public static final String IS_EDIT = "is_edit";
    public static final String EDIT_PRESCRIPTION = "edit_prescription";
    private int templateIdNo;
    /**
     * The single source of drug rows: the adapter reads this field directly, and the add and
     * delete actions change it in place.
     */
    private List<DrugBean> medicAddLists = new ArrayList<>();
    /**
     * Stays null in add mode until the first drug comes back from MedicineDictionaryActivity.
     */
    private DrugsAdapter mMyAdapter;
    private boolean isEdit = false;//isEdit true 表示编辑 ；false 表示新增
    private PrescriptionBean prescriptionBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_prescription);
        // Must run before the init methods, which all use the bound views.
        ButterKnife.bind(this);

        isEdit = getIntent().getBooleanExtra(IS_EDIT, false);

        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
        if (isEdit) {
            ctTitle.setTitle("编辑处方");
        }
    }

    @Override
    protected void initValue() {
        if (isEdit) {
            // Edit mode requires this extra; each detail contributes one DrugBean, taken from
            // getDictNew, to the list.
            prescriptionBean = (PrescriptionBean) getIntent().getSerializableExtra(EDIT_PRESCRIPTION);

            etPrescriptionName.setText(prescriptionBean.getTitle());
            templateIdNo = prescriptionBean.getTemplateIdNo();
            List<PrescriptionBean.DetailsBean> details = prescriptionBean.getDetails();
            for (PrescriptionBean.DetailsBean detail : details) {
                medicAddLists.add(detail.getDictNew());
            }
            mMyAdapter = new DrugsAdapter(getActivity(), medicAddLists);
            lvMyQuestion.setAdapter(mMyAdapter);
        }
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
                // Validation order is name first, then at least one drug; a failure shows a toast
                // and sends nothing.
                String prescriptionName = etPrescriptionName.getText().toString();
                if (StringUtil.isNull(prescriptionName)) {
                    ToastFactory.showToast(getActivity(), "请填写处方名称");
                    return;
                }

                if (medicAddLists == null || medicAddLists.size() <= 0) {
                    ToastFactory.showToast(getActivity(), "请选择药品");
                } else {
                    if (isEdit) {//编辑
                        editPrescription(prescriptionName);
                    } else {//新增
                        addPrescription(prescriptionName);
                    }
                }
            }
        });
    }

    /**
     * 新增
     */
    private void addPrescription(String prescriptionName) {
        JSONObject addJson = new JSONObject();
        try {
            // Only the drug ids are sent, in list order; the other drug fields are for display
            // only.
            addJson.put("doctorIdNo", mUserManager.getDoctorIdNo());
            addJson.put("title", prescriptionName);

            JSONArray array = new JSONArray();
            for (DrugBean medicAddList : medicAddLists) {
                array.put(medicAddList.getDrugIdNo());
            }
            addJson.put("drugIdNos", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rq_add_prescription.post(addJson);
    }

    /**
     * 编辑
     */
    private void editPrescription(String prescriptionName) {
        JSONObject editJson = new JSONObject();
        try {
            // Identifies the template to update from the bean passed in; the doctor id is not sent
            // on edit.
            editJson.put("templateIdNo", prescriptionBean.getTemplateIdNo());
            editJson.put("title", prescriptionName);

            JSONArray array = new JSONArray();
            for (DrugBean medicAddList : medicAddLists) {
                array.put(medicAddList.getDrugIdNo());
            }
            editJson.put("drugIdNos", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rq_edit_prescription.post(editJson);
    }

    @Override
    protected void initRequest() {
        rq_add_prescription = new JsonRequestProxy(PrescriptionURL.addPrescription(mUserManager.getToken(getActivity())));
        rq_add_prescription.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), "添加失败");
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                // Any value other than "success" for "result", including a missing one, counts as
                // a failure.
                String result = mDataParser.getValue(response, "result", String.class);
                if ("success".equals(result)) {
                    ToastFactory.showToast(getActivity(), "添加成功");
                    // Lets the activity that started this one learn through onActivityResult that
                    // the prescription was saved.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastFactory.showToast(getActivity(), "保存失败");
                }
            }
        });

        rq_edit_prescription = new JsonRequestProxy(PrescriptionURL.updatePrescription(mUserManager.getToken(getActivity())));
        rq_edit_prescription.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), "保存失败");
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                String result = mDataParser.getValue(response, "result", String.class);
                if ("success".equals(result)) {
                    ToastFactory.showToast(getActivity(), "保存成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastFactory.showToast(getActivity(), "保存失败");
                }
            }
        });
    }

    private class DrugsAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflater;

        /**
         * The list argument is not stored; getCount, getItem and getView read the activity's
         * medicAddLists field.
         */
        public DrugsAdapter(Context context, List<DrugBean> medicAddLists) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return medicAddLists.size();
        }

        @Override
        public DrugBean getItem(int position) {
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
                convertView = mInflater.inflate(R.layout.item_drug_delete, null);
                mViewHolder = new ViewHolder();
                mViewHolder.initView(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            final DrugBean addBean = medicAddLists.get(position);
            ImageLoader.displayImage(addBean.getDrugPic(), mViewHolder.ivDrug,
                    ImageLoader.getCommon(
                            R.drawable.default_liebiao_fuwu,
                            R.drawable.default_liebiao_fuwu,
                            R.drawable.default_liebiao_fuwu));
            mViewHolder.tvDrugName.setText(addBean.getDrugName());
            mViewHolder.tvDrugDosage.setText(addBean.getSpec());
            mViewHolder.tvDrugCompany.setText(addBean.getProduceCorporation());
            // The listener is set again on every bind because rows are recycled; it captures this
            // position's bean, and remove deletes the first element equal to it.
            mViewHolder.tvDeleteDrug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    medicAddLists.remove(addBean);
                    mMyAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private ImageView ivDrug;
            private TextView tvDrugName;
            private TextView tvDrugDosage;
            private TextView tvDrugCompany;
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

    /**
     * Request code that tells onActivityResult this result carries a drug picked from
     * MedicineDictionaryActivity.
     */
    private static final int ADD_DRUG = 2;

    @OnClick(R.id.layout_AddMedic)
    public void onViewClicked() {
        Intent intent = new Intent(this, MedicineDictionaryActivity.class);
        startActivityForResult(intent, ADD_DRUG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; the returned Intent must carry the picked DrugBean under
        // "medic", and the same drug can be added more than once.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD_DRUG:
                    DrugBean medic = (DrugBean) data.getSerializableExtra("medic");
                    medicAddLists.add(medic);
                    // Creating a fresh adapter here, instead of calling notifyDataSetChanged, also
                    // covers add mode, where no adapter exists yet.
                    mMyAdapter = new DrugsAdapter(getActivity(), medicAddLists);
                    lvMyQuestion.setAdapter(mMyAdapter);
                    break;
            }
        }
    }
}
