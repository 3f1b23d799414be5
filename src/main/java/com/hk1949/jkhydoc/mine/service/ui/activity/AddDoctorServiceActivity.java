/*
 * Provides a form screen where a doctor creates a new paid service or edits an existing one, then
 * posts it to the server as JSON. When the intent carries a MyService under KEY_SERVICE the screen
 * runs in edit mode: the fields are prefilled and saving calls the update endpoint; otherwise
 * saving calls the add endpoint. The chosen type code (4, 5 or 6) decides whether the unit row or
 * the length row is shown, and setViewIsVisible derives the unit code that goes into the request.
 * Both requests share one parameter layout and one outcome: on a "success" result the screen
 * closes and a RefreshService event is posted on the default EventBus.
 */
package com.hk1949.jkhydoc.mine.service.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshService;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.data.net.PrivateServiceUrl;
import com.hk1949.jkhydoc.mine.service.data.model.MyService;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.ChooseSingleDialog;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.EmojiEditText;
import com.hk1949.request.JsonRequestProxy;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDoctorServiceActivity extends BaseActivity {
    private CommonTitle ctTitle;
    private RelativeLayout layoutServiceType,layoutServiceName,layoutServiceFee,layoutServiceUnite,
            layoutServiceStatus,layoutServiceLength;
    private EmojiEditText etDescribeContent,etServiceFee;
    private TextView tvServiceType,tvServiceLength,tvServiceUnite,tvHintInfo,tvServiceUniteLabel;
    private ToggleButton tbStatus;
    private EditText etServiceName;

    /**
     * Type code sent to the server; starts at "4", matching the first entry of types, so a new
     * service uses the unit row until another type is picked.
     */
    private String serviceType = "4";
    private String serviceTypeName,ServiceTypeName;
    private JsonRequestProxy rq_add;
    private JsonRequestProxy rq_update;
    private MyService service;
    /**
     * Order matters: chooseServiceType maps picker positions 0, 1 and 2 to type codes 4, 5 and 6.
     */
    private String[] types = {"图文咨询","家庭医生","随诊服务"};
    private String[] unites = {"次","周","月","年"};
    /**
     * Holds the month choices "1" to "12", filled by setLengthValues only once setViewIsVisible
     * sees type 5; until then every slot is null.
     */
    private String[] iLengths = new String[12];
    private String sLengthValue = "";      // 服务时长  单位:月
    private String serviceUnitsCode;            // 服务单位编号

    public static final String KEY_SERVICE = "key_service";
    public static final String KEY_SERVICE_TYPE = "key_service_type";
    /**
     * Reads the passed service before any init step, because initValue and the title's save
     * handler branch on whether it is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = (MyService) getIntent().getSerializableExtra(KEY_SERVICE);
        setContentView(R.layout.activity_add_doctor_service);
        // Views must be bound first, since initValue and initEvent write to and attach listeners
        // on them.
        initView();
        initValue();
        initEvent();
        // Requests are built last; their URLs embed the current user token.
        initRequest();
    }

    protected void initView() {
        ctTitle = (CommonTitle) findViewById(R.id.ct_title);
        layoutServiceType = (RelativeLayout) findViewById(R.id.layout_service_type);
        layoutServiceName = (RelativeLayout) findViewById(R.id.layout_service_name);
        layoutServiceFee = (RelativeLayout) findViewById(R.id.layout_service_fee);
        layoutServiceUnite = (RelativeLayout) findViewById(R.id.layout_service_unite);
        layoutServiceStatus = (RelativeLayout) findViewById(R.id.layout_service_status);
        layoutServiceLength = (RelativeLayout) findViewById(R.id.layout_service_length);

        etDescribeContent = (EmojiEditText) findViewById(R.id.et_describe_content);
        etServiceName = (EditText) findViewById(R.id.et_service_name);
        etServiceFee = (EmojiEditText) findViewById(R.id.et_service_fee);

        tvServiceType = (TextView) findViewById(R.id.tv_service_type);
        tvServiceLength = (TextView) findViewById(R.id.tv_service_length);
        tvServiceUnite = (TextView) findViewById(R.id.tv_service_unite);
        tvHintInfo = (TextView) findViewById(R.id.tv_hint_info);
        tvServiceUniteLabel = (TextView) findViewById(R.id.tv_service_unite_label);

        tbStatus = (ToggleButton) findViewById(R.id.tb_status);
    }

    /**
     * Fills the month list in place, so calling it again just rewrites the same twelve values.
     */
    private void setLengthValues(){
        for (int i = 0; i < 12; i++) {
            iLengths[i] = String.valueOf(i+1);
        }
    }

    /**
     * In edit mode, copies the passed service into the form and switches serviceType to its code.
     * Types 4 and 6 put the stored units in the unit label. Type 5 shows length and units joined,
     * so a length of 6 shows "6" followed by the units text, and sLengthValue becomes "6". In both
     * modes setViewIsVisible then runs, which also sets serviceUnitsCode from the restored unit
     * label.
     */
    protected void initValue() {
        if(service != null) {
            ctTitle.setTitle("编辑");
            if (service.getServiceStatus()) {
                tbStatus.setChecked(true);
            }else {
                tbStatus.setChecked(false);
            }
            if(service.getServiceType() == 4 || service.getServiceType() == 6) {
                tvServiceUnite.setText(service.getServiceUnits());
            }else if(service.getServiceType() == 5) {
                tvServiceLength.setText(service.getServiceLength() + service.getServiceUnits());
                sLengthValue = String.valueOf(service.getServiceLength());
            }else if(service.getServiceType() == 6){

            }
            etServiceName.setText(service.getServiceName());
            etDescribeContent.setText(service.getServiceDescribe());
            etServiceFee.setText(service.getServiceFee());
            if(service.getServiceType() == 4) {
                ServiceTypeName = "图文咨询";
            }else if(service.getServiceType() == 5) {
                ServiceTypeName = "家庭医生";
            }else if(service.getServiceType() == 6) {
                ServiceTypeName = "随诊服务";
            }
            tvServiceType.setText(ServiceTypeName);
            // Turns the numeric type into the string form the rest of the screen compares against,
            // e.g. 5 becomes "5".
            serviceType = service.getServiceType() + "";
            tvHintInfo.setText(ServiceTypeName);
        }
        setViewIsVisible(serviceType);
    }

    protected void initEvent() {
        ctTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // Only a form that passes doJudge is sent; the progress dialog shown here is
                // hidden by the matching onResult or onResponseError.
                if(doJudge()) {
                    showProgressDialog("请稍等");
                    // A service passed in the intent means edit mode, so the update request is
                    // used; otherwise a new service is added.
                    if(service != null) {
                        rqUpdate();
                    }else {
                        rqAdd();
                    }
                }
            }
        });
        layoutServiceType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseServiceType();
            }
        });
        layoutServiceUnite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseServiceUnite();
            }
        });
        layoutServiceLength.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseServiceLength();
            }
        });
    }

    protected void initRequest() {
        rq_add = new JsonRequestProxy(PrivateServiceUrl.addPrivateService(mUserManager.getToken(getActivity())));
        rq_add.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String tag) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                // Falls back to a generic network-error message when the server gives no error
                // text.
                ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage) ? "网络不好，请重试！" : erroMessage);
            }

            @Override
            public void onResponseLocal(String data) {

            }

            @Override
            public void onResult(String result) {
                addResponse(result);
            }

            // Only a "result" value of "success" closes the screen and asks listeners to refresh
            // their service lists; any other value just hides the progress dialog and leaves the
            // form open.
            private void addResponse(String result) {
                hideProgressDialog();
                String str = mDataParser.getValue(result, "result", String.class);
                if ("success".equals(str)) {
                    Toast.makeText(getActivity(), "添加服务成功", Toast.LENGTH_SHORT).show();
                    finish();
                    EventBus.getDefault().post(new RefreshService());
                }
            }
        });

        rq_update = new JsonRequestProxy(PrivateServiceUrl.updatePrivateService(mUserManager.getToken(getActivity())));
        rq_update.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String tag) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage) ? "网络不好，请重试！" : erroMessage);
            }

            @Override
            public void onResponseLocal(String data) {

            }

            @Override
            public void onResult(String result) {
                hideProgressDialog();
                String str = mDataParser.getValue(result, "result", String.class);
                if ("success".equals(str)) {
                    ToastFactory.showToast(getActivity(), "更新服务成功");
                    finish();
                    EventBus.getDefault().post(new RefreshService());
                }
            }
        });
    }

    /**
     * Builds the request on demand if it was never created; otherwise any earlier request still in
     * flight is cancelled so only this post is active. serviceLength is sent for every type, as an
     * empty string unless a length was picked or loaded.
     */
    private void rqAdd() {
        if (rq_add == null) {
            initRequest();
        } else {
            rq_add.cancel();
        }
        JSONObject param = new JSONObject();
        try {
            param.put("doctorIdNo", mUserManager.getDoctorIdNo());                // 发布服务医生的id
            param.put("serviceDescribe", etDescribeContent.getText().toString());          // 服务描述
            param.put("serviceFee", etServiceFee.getText().toString());                    // 服务费用
            param.put("serviceName", etServiceName.getText().toString());                  // 服务名称
            param.put("serviceUnits", tvServiceUnite.getText().toString());                // 服务单位
            param.put("serviceUnitsCode", serviceUnitsCode);                               // 服务单位代码
            param.put("serviceType", serviceType);                                         // 服务类别 4图文服务，5家庭医生，6随诊服务
            param.put("serviceLength",sLengthValue);                                       // 服务时长  单位:月
            param.put("serviceStatus", tbStatus.isChecked());                      // 发布状态
            rq_add.post(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same fields as rqAdd plus the id of the service being edited, which exists only in
     * edit mode because this is called only when service is not null.
     */
    private void rqUpdate() {
        if (rq_update == null) {
            initRequest();
        } else {
            rq_update.cancel();
        }
        JSONObject param = new JSONObject();
        try {
            param.put("serviceIdNo", service.getServiceIdNo());
            param.put("doctorIdNo", mUserManager.getDoctorIdNo());                        // 发布服务医生的id
            param.put("serviceDescribe", etDescribeContent.getText().toString());          // 服务描述
            param.put("serviceFee", etServiceFee.getText().toString());                    // 服务费用
            param.put("serviceName", etServiceName.getText().toString());                  // 服务名称
            param.put("serviceUnits", tvServiceUnite.getText().toString());                // 服务单位
            param.put("serviceUnitsCode", serviceUnitsCode);                               // 服务单位代码
            param.put("serviceType", serviceType);                                         // 服务类别 4图文服务，5家庭医生，6随诊服务
            param.put("serviceLength",sLengthValue);                                       // 服务时长  单位:月
            param.put("serviceStatus", tbStatus.isChecked());                      // 发布状态
            rq_update.post(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 4图文服务或6随诊服务显示服务单位，5家庭医生显示服务时长
    private void setViewIsVisible(String serviceType){
        // Types 4 and 6 show the unit row and hide the length row; type 5 does the reverse. Any
        // other code leaves both rows as they are.
        if(serviceType.equals("4") || serviceType.equals("6")){
            layoutServiceLength.setVisibility(View.GONE);
            layoutServiceUnite.setVisibility(View.VISIBLE);
        }else if(serviceType.equals("5")){
            layoutServiceLength.setVisibility(View.VISIBLE);
            layoutServiceUnite.setVisibility(View.GONE);
        }


        // Derives serviceUnitsCode from the unit label: the four entries of unites map to codes 1,
        // 3, 4 and 5 in order, e.g. the second entry gives "3". A label matching none of them
        // leaves the previous code, which is null before any match.
        if(serviceType.equals("4") || serviceType.equals("6")){
            if("次".equals(tvServiceUnite.getText().toString())){
                serviceUnitsCode = "1";
            }else if("周".equals(tvServiceUnite.getText().toString())){
                serviceUnitsCode = "3";
            }else if("月".equals(tvServiceUnite.getText().toString())){
                serviceUnitsCode = "4";
            }else if("年".equals(tvServiceUnite.getText().toString())){
                serviceUnitsCode = "5";
            }
        }else if(serviceType.equals("5")){
            serviceUnitsCode = "1";
            setLengthValues();
        }
    }

    /**
     * The picker lists iLengths, so it offers 1 to 12 once type 5 is active. Picking position 2
     * stores "3" in sLengthValue and shows "3" with the month suffix.
     */
    private void chooseServiceLength() {
        ChooseSingleDialog singleDialog = new ChooseSingleDialog(getActivity(), R.style.dialog_warn,iLengths);
        singleDialog.setOnDataChangedListener(new ChooseSingleDialog.OnDataChangedListener() {
            @Override
            public void onDataChanged(int position) {
                String number = iLengths[position];
                sLengthValue = number;
                tvServiceLength.setText(number+"月");
            }
        });
        singleDialog.show();
    }

    // 1次 3周 4月 5年
    private void chooseServiceUnite() {
        // After the unit label changes, setViewIsVisible is called again so serviceUnitsCode
        // follows the new label; e.g. picking position 3 sets the label to the fourth entry and
        // the code to "5".
        ChooseSingleDialog singleDialog = new ChooseSingleDialog(getActivity(), R.style.dialog_warn,unites);
        singleDialog.setOnDataChangedListener(new ChooseSingleDialog.OnDataChangedListener() {
            @Override
            public void onDataChanged(int position) {
                String uniteName = unites[position];
                tvServiceUnite.setText(uniteName);
                setViewIsVisible(serviceType);
            }
        });
        singleDialog.show();
    }

    // 4图文服务，5家庭医生，6随诊服务
    private void chooseServiceType() {
        // Picking a type updates serviceType before setViewIsVisible runs, so row visibility and
        // unit code match the new type. Switching to type 5 forces code "1"; switching back to 4
        // or 6 recomputes the code from whatever unit label is still shown.
        ChooseSingleDialog singleDialog = new ChooseSingleDialog(getActivity(), R.style.dialog_warn,types);
        singleDialog.setOnDataChangedListener(new ChooseSingleDialog.OnDataChangedListener() {
            @Override
            public void onDataChanged(int position) {
                String typeName = types[position];
                if(position == 0) {
                    serviceType = "4";
                }else if(position == 1) {
                    serviceType = "5";
                }else if(position == 2) {
                    serviceType = "6";
                }
                setViewIsVisible(serviceType);
                tvServiceType.setText(typeName);
                tvHintInfo.setText(typeName);
            }
        });
        singleDialog.show();
    }

    /**
     * Checks the fields in a fixed order and stops at the first empty one, showing a toast for it
     * and returning false. The type label, name and fee are always required; then types 4 and 6
     * need a unit label, and every other type code needs a length label.
     */
    private boolean doJudge() {
        if(StringUtil.isNull(tvServiceType.getText().toString()))   {
            ToastFactory.showToast(getActivity(),"请选择服务类型");
            return false;
        }else if(StringUtil.isNull(etServiceName.getText().toString()))  {
            ToastFactory.showToast(getActivity(),"请输入服务名称");
            return false;
        }else if(StringUtil.isNull(etServiceFee.getText().toString()))   {
            ToastFactory.showToast(getActivity(),"请输入服务费用");
            return false;
        }else if("4".equals(serviceType) || "6".equals(serviceType)){
            if(StringUtil.isNull(tvServiceUnite.getText().toString()))  {
                ToastFactory.showToast(getActivity(),"请选择计量单位");
                return false;
            }
        }else {
            if(StringUtil.isNull(tvServiceLength.getText().toString()))  {
                ToastFactory.showToast(getActivity(),"请选择服务时长");
                return false;
            }
        }
        return true;
    }
}
