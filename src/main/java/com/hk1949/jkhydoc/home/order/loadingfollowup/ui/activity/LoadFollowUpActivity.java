/*
 * Collects and submits a physical-exam report for one patient. The patient, the measured items and
 * an optional record to edit arrive as intent extras. The screen shows the patient header and then
 * takes a report type, an exam date and a hospital name. The report type list is loaded from the
 * server on first use, and the hospital comes back from ChooseHospitalActivity through
 * onActivityResult. On submit, judge gates rqSave, which builds one JSON body. That body is posted
 * to the update endpoint when an edit record was passed in, or to the save endpoint otherwise;
 * either success sets RESULT_OK and closes the screen.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshHealthRecord;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.DictPhysicalItem;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.HealthRecordBean;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.Hospital;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.RecordTypeBean;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.RecordTypeMap;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.net.ArchiveUrl;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.net.HaPhysicalVisitUrl;
import com.hk1949.jkhydoc.home.order.loadingfollowup.dialog.OneColumnPickDialog;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.BirthdayPickerDialog;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.CommonJsonResponseListener2;
import com.hk1949.request.JsonRequestProxy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传报告
 */
public class LoadFollowUpActivity extends BaseActivity {
    /**
     * Intent extra key under which the caller passes the serializable Person whose report is
     * entered; rqSave reads its id, name and sex, so the screen expects it to be present.
     */
    public static final String KEY_PERSON_LOAD_INFO = "key_person_load_info";
    private static final int REQUEST_PICK_CITY = 3;
    /**
     * Request code matched in onActivityResult to recognise the hospital picker's reply.
     */
    private static final int REQUEST_PICK_HOSPITAL = 5;
    private CommonTitle commonTitle;
    private RelativeLayout layout_touxiang;
    private TextView tv_nextBtn;
    private ImageView report_type;
    private TextView tv_lab_sheet;
    private RelativeLayout layout_report_type;
    private RelativeLayout layout_check_time;
    private TextView tv_date_followup;
    private RelativeLayout layoutHospitalName;
    private EditText etHospitalName;
    private ImageView iv_touxiang;
    private TextView tv_username;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_num;
    private TextView user_add;
    private TextView tv_time;
    private TextView tv_address;
    private TextView tv_report;
    /**
     * Left empty by the code shown; the type dialog builds its own name list instead.
     */
    List<String> datas = new ArrayList<>();
    private String title;
    private OneColumnPickDialog<String> oneColumnPickDialog;
    /**
     * Cache of report types from the server; an empty list is what makes a tap on the type row
     * fire the type request instead of opening the dialog.
     */
    private ArrayList<RecordTypeBean> typeLists = new ArrayList<>();
    private JsonRequestProxy rq_type;
    private Person person;
    /**
     * Items to upload, replaced in onCreate by the "items" extra; each becomes one entry of
     * itemInfos.
     */
    ArrayList<DictPhysicalItem> mItems = new ArrayList<>();
    /**
     * Id and name of the last hospital picked; kept as a pair so rqSave can tell whether the name
     * field still holds the picked hospital.
     */
    private String mHospitalId;
    private String mHospitalName;
    JsonRequestProxy rqSave;//添加体检档案
    JsonRequestProxy rqUpdate;//更新体检档案
    /**
     * Non-null means editing an existing record: rqSave then posts to rqUpdate with visitIdNo and
     * sends item autoIdNo values.
     */
    private HealthRecordBean mEditBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before any view is built because initData and the click handlers depend
        // on them.
        person = (Person) getIntent().getSerializableExtra(KEY_PERSON_LOAD_INFO);
        mItems = (ArrayList<DictPhysicalItem>) getIntent().getSerializableExtra("items");
        mEditBean = (HealthRecordBean) getIntent().getSerializableExtra("mEditBean");
        setContentView(R.layout.activity_load_follow_up);
        title = "提交报告";
        setTitle(title);
        // initView also calls initValue, so the default date is shown before initData fills the
        // patient header; initRQs runs last, which works because clicks reach the listeners only
        // after onCreate returns.
        initView();
        initData();
        initEvent();
        initRQs();
    }

    private void initData() {
        // With no Person extra the header keeps its layout defaults.
        if (person != null) {
            ImageLoader.displayImage(
                    person.getPicPath(),
                    iv_touxiang,
                    ImageLoader.getCommon(R.drawable.ic_head_default_patient));
            tv_username.setText(person.getPersonName());
            tv_sex.setText("(" + person.getSex() + ")");
            tv_num.setText(person.getMobilephone());
            user_add.setText("住址: ");
            tv_address.setText(person.getAddress());
            // Age is computed from the date of birth at display time, not taken from a stored
            // field.
            tv_age.setText(AgeUtil.getAge(person.getDateOfBirth()) + "岁");
        }
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        layout_touxiang = (RelativeLayout) findViewById(R.id.layout_touxiang);
        tv_nextBtn = (TextView) findViewById(R.id.tv_nextBtn);
        report_type = (ImageView) findViewById(R.id.report_type);
        tv_lab_sheet = (TextView) findViewById(R.id.tv_lab_sheet);
        layout_report_type = (RelativeLayout) findViewById(R.id.layout_report_type);
        layout_check_time = (RelativeLayout) findViewById(R.id.layout_check_time);
        tv_date_followup = (TextView) findViewById(R.id.tv_date_followup);
        layoutHospitalName = (RelativeLayout) findViewById(R.id.layout_hospital_name);
        etHospitalName = (EditText) findViewById(R.id.et_hospital_name);
        iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_num = (TextView) findViewById(R.id.tv_num);
        user_add = (TextView) findViewById(R.id.user_add);
        tv_address = (TextView) findViewById(R.id.tv_address);
        initValue();
    }

    @Override
    protected void initValue() {
        // The pattern here must match the one rqSave parses; a different format would make
        // submission fail with a ParseException that is only printed.
        String defaultTime = DateUtil.getFormatDate(System.currentTimeMillis(), "yyyy年MM月dd日");
        Logger.e("abc test", " defaultTime = " + defaultTime);
        tv_date_followup.setText(defaultTime);
    }

    @Override
    protected void initEvent() {
        layout_report_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap only starts loading the types; the dialog opens on a later tap,
                // once typeResponse has filled typeLists.
                if (typeLists.isEmpty()) {
                    rqType();
                } else {
                    showChooseTypeDialog();
                }
            }
        });
        layout_check_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBirth();
            }
        });
        layoutHospitalName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras configure the picker; the chosen Hospital returns under the
                // "hospital" key handled in onActivityResult.
                Intent intentHos = new Intent(getActivity(), ChooseHospitalActivity.class);
                intentHos.putExtra("remoteMedicineSign", false);
                intentHos.putExtra("changeCityEnable", true);
                intentHos.putExtra("physicalServiceSign", true);
                getActivity().startActivityForResult(intentHos, REQUEST_PICK_HOSPITAL);
            }
        });
        tv_nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check in judge passes.
                if (judge()) {
                    rqSave();
                }
            }
        });
    }

    @Override
    protected void initRequest() {

    }

    /**
     * 按钮校验
     *
     * @return boolean
     */
    private boolean judge() {
        // Checks run in order and only the first failure is toasted, so the user fixes one field
        // at a time; true is returned only when all pass.
        boolean f = false;
        if (TextUtils.isEmpty(etHospitalName.getText().toString())) {
            ToastFactory.showToast(getActivity(), "请选择医院名称");
        } else if (TextUtils.isEmpty(tv_date_followup.getText().toString())) {
            ToastFactory.showToast(getActivity(), "请选择体检日期");
        } else if (TextUtils.isEmpty(tv_lab_sheet.getText().toString())) {
            ToastFactory.showToast(getActivity(), "请选择类型");
        } else if (title == null) {
            ToastFactory.showToast(getActivity(), "请先录入检查指标");
        } else {
            f = true;
        }
        return f;
    }

    private void rqSave() {
        JSONObject params = new JSONObject();
        try {
            params.put("dataSource", "2");
            String dateStr = tv_date_followup.getText().toString();
            // Parsing uses the device's default time zone, so both timestamps below are local
            // midnight of the chosen day in milliseconds. Unpadded text such as 3月5日 from
            // chooseBirth still parses, because the literal characters separate the fields.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日");
            Date date = sdf.parse(dateStr);
            params.put("directDateTime", date.getTime());
            params.put("physicalDateTime", date.getTime());
            // The hospital id is sent only while the field still shows exactly the name picked
            // with it; if the user edits the name, only the typed hospitalName goes out.
            if (!StringUtil.isNull(mHospitalId)
                    && etHospitalName.getText().toString().equals(mHospitalName)) {
                params.put("hospitalIdNo", mHospitalId);
            }
            params.put("hospitalName",etHospitalName.getText().toString());
            params.put("personIdNo", person.getPersonIdNo());
            params.put("personName", person.getPersonName());
            params.put("sex", person.getSex());
            JSONArray itemInfos = new JSONArray();
            for (DictPhysicalItem item : mItems) {
                JSONObject obj = new JSONObject();
                // Server item ids matter only when updating; a new report never carries autoIdNo,
                // even for items with a local id.
                if (item.getLocalAutoIdNo() > 0 && mEditBean != null) {
                    obj.put("autoIdNo", item.getLocalAutoIdNo());
                }
                obj.put("itemName", item.getItemName());
                obj.put("itemCode", item.getItemCode());
                // Show style "2" marks a numeric item whose quantityResult is sent; every other
                // style sends qualitativeResult, so each item carries one of the two.
                if ("2".equals(item.getShowStyle())) {
                    obj.put("quantityResult", item.getQuantityResult());
                } else {
                    obj.put("qualitativeResult", item.getQualitativeResult());
                }
                obj.put("itemCode", item.getItemCode());
                obj.put("itemUnit", item.getUnits());
                obj.put("serialNo", item.getSerialNo());
                obj.put("clinicalType", item.getClinicalType());
                obj.put("clinicalName", item.getClinicalName());
                obj.put("itemGroupCode", item.getItemGroupCode());
                obj.put("itemGroupName", item.getItemGroupName());
                itemInfos.put(obj);
            }
            params.put("itemInfos", itemInfos);
            params.put("physicalPackage",tv_lab_sheet.getText().toString());
            // The same body serves both endpoints; only an edit adds visitIdNo to name the record
            // being replaced.
            if (mEditBean != null) {
                params.put("visitIdNo", mEditBean.getVisitIdNo());
                rqUpdate.post(params);
            } else {
                rqSave.post(params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the earlier hospital id, name and field text unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_HOSPITAL:
                    Hospital bean = (Hospital) data.getSerializableExtra("hospital");
                    if (bean != null) {
                        // The id goes out as hospitalIdNo, and the name fills the field that
                        // judge checks.
                        mHospitalId = String.valueOf(bean.getHospitalIdNo());
                        mHospitalName = bean.getHospitalName();
                        etHospitalName.setText(bean.getHospitalName());
                        // The keyboard is hidden because setText on the EditText can leave it
                        // focused with the keyboard up.
                        KeyBoardUtil.hideKeyBoard(etHospitalName);
                    }
                    break;
            }
        }
    }

    private void chooseBirth() {
        final BirthdayPickerDialog dialog = new BirthdayPickerDialog(this.getActivity());
        Calendar cal = Calendar.getInstance();
        // 时间选择器默认选择项()月份初始化需要 减1
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        dialog.setWheel(100, month - 1, day - 1);
        dialog.setCallBack(new BirthdayPickerDialog.CallBack() {
            @Override
            public void chooseBirthday(int year, int month, int day) {
                Logger.e("选择生日 " + year + " " + month + " " + day);
                // The chosen date is written without zero padding; rqSave re-parses this text, so
                // its 年月日 layout has to stay compatible with that pattern.
                tv_date_followup.setText(year + "年" + month + "月" + day + "日");
            }

        });
        dialog.show();// 显示时间选择器对话框
    }

    private void showChooseTypeDialog() {
        // Names are listed in typeLists order, so a picked position maps straight back to the same
        // RecordTypeBean.
        ArrayList<String> typeListsName = new ArrayList<>();
        for (int i = 0; i < typeLists.size(); i++) {
            typeListsName.add(typeLists.get(i).typeName);
        }
        final OneColumnPickDialog oneColumnPickDialog = new OneColumnPickDialog(this, typeListsName);
        oneColumnPickDialog.setOnPickListener(new OneColumnPickDialog.OnPickListener() {
            @Override
            public void onPick(int position) {
                String condition = typeLists.get(position).typeName;
                // Only the type name is kept; it is later sent as physicalPackage and checked by
                // judge.
                tv_lab_sheet.setText(condition);
            }
        });
        oneColumnPickDialog.show();
    }

    private void initRQs() {
        // The type list is handled only in onResult; the success and local callbacks are left
        // empty, and errors are toasted.
        rq_type = new JsonRequestProxy(this.getActivity(), ArchiveUrl.queryArchiveType(mUserManager.getToken(getActivity())));
        rq_type.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                ToastFactory.showToast(getActivity(), erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                typeResponse(response);
            }

            private void typeResponse(String response) {
                // JsonUtil.getSuccess returns null for responses it rejects, and then nothing is
                // loaded.
                JSONObject jo = JsonUtil.getSuccess(getActivity(), response);
                if (jo != null) {
                    try {
                        JSONArray json = jo.getJSONArray("data");
                        // RecordTypeMap is static and shared, so it is cleared and rebuilt from
                        // this response, while typeLists is only appended to.
                        RecordTypeMap.recordTypeMap.clear();
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject object = json.getJSONObject(i);
                            String typeId = object.getString("typeId");
                            String typeName = object.getString("typeName");
                            RecordTypeBean type = new RecordTypeBean();
                            type.typeId = typeId;
                            type.typeName = typeName;
                            RecordTypeMap.recordTypeMap.put(type.typeId, type.typeName);
                            typeLists.add(type);
                        }
                    } catch (JSONException e) {
                        ToastFactory.showToast(getActivity(), "解析失败");
                        e.printStackTrace();
                    }
                }
            }
        });

        //更新体检档案的请求
        rqUpdate = new JsonRequestProxy(HaPhysicalVisitUrl.updateReport(mUserManager.getToken(getActivity())));
        // An update also posts RefreshHealthRecord on EventBus so that health-record screens can
        // reload, and shows a success toast before closing.
        rqUpdate.setJsonResponseListener(new CommonJsonResponseListener2(getActivity()) {
            @Override
            public void onResponse(JSONObject res) {
                if (res != null) {
                    EventBus.getDefault().post(new RefreshHealthRecord());
                    ToastFactory.showToast(getActivity(), "保存成功!");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        //获得保存体检档案的请求
        rqSave = new JsonRequestProxy(HaPhysicalVisitUrl.saveReport(mUserManager.getToken(getActivity())));
        // A new save only returns RESULT_OK to the caller, with no event or toast.
        rqSave.setJsonResponseListener(new CommonJsonResponseListener2(getActivity()) {
            @Override
            public void onResponse(JSONObject res) {
                if (res != null) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    private void rqType() {
        // Any request still in flight is cancelled first so that two type loads cannot both append
        // to typeLists; the query sends an empty parameter map.
        rq_type.cancel();
        HashMap<String, String> maps = new HashMap<>();
        rq_type.post(maps);
    }


}
