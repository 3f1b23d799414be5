/*
 * Lets a doctor apply to join a doctor team. A chosen doctor arrives as a serialized DoctorBean
 * under KEY_DOCTOR and is shown in the info block; without one, the user picks a doctor through
 * ChooseDoctorActivity. The apply button posts a JSON join request holding the team doctor, the
 * current doctor and the entered text. A success reply opens a result screen under JOIN_SUCCESS,
 * and when that returns RESULT_OK this screen passes RESULT_OK back and finishes.
 */
package com.hk1949.jkhydoc.patient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.doctor.ChooseDoctorActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.mine.team.data.net.DoctorTeamURL;
import com.hk1949.jkhydoc.mine.team.ui.activity.DissolveSuccessActivity;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class DeptTeamActivity extends BaseActivity {
    public final static String KEY_DOCTOR = "key_doctor";
    public final static String KEY_FLAG = "key_flag";
    /**
     * Request code for the result screen; onActivityResult matches only on it.
     */
    private static final int JOIN_SUCCESS = 8;
    private CommonTitle commonTitle;
    private RelativeLayout layoutChooseDoctor;
    private Button btnApply;
    private JsonRequestProxy rq_join;
    private EditText etDescribeContent;
    private TextView tvDescribe;
    private TextView tvDoctorName;
    private TextView tvTechnical;
    private TextView tvHospitalName;
    private ImageView ivDoctor;
    private View viewLine;
    /**
     * May be null when no doctor was passed; rqJoinTeam reads its id only after the apply handler
     * finds the info block not GONE, and initValue makes it visible only when this is present.
     */
    private DoctorBean doctorInfo;
    private String strFlag;
    private RelativeLayout layoutDoctorInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept_team);
        if (getAndVerifyLaunchParams()) {
            initView();
            initValue();
            initEvent();
            initRequest();
        } else {
            Toast.makeText(getActivity(), "传递参数不合法", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        doctorInfo = (DoctorBean) getIntent().getSerializableExtra(KEY_DOCTOR);
        strFlag = getIntent().getStringExtra(KEY_FLAG);
        // Passes whenever the flag is present: the second clause also needs a flag, so the doctor
        // alone never decides, and doctorInfo may still be null afterwards.
        return !StringUtil.isNull(strFlag) || (doctorInfo != null && "1".equals(strFlag));
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        btnApply = (Button) findViewById(R.id.btn_apply);
        etDescribeContent = (EditText) findViewById(R.id.et_describe_content);
        tvDescribe = (TextView) findViewById(R.id.tv_describe);
        tvDoctorName = (TextView) findViewById(R.id.tv_doctor_name);
        tvTechnical = (TextView) findViewById(R.id.tv_technical);
        tvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
        ivDoctor = (ImageView) findViewById(R.id.iv_doctor);
        viewLine = findViewById(R.id.view_line);
        layoutChooseDoctor = (RelativeLayout) findViewById(R.id.layout_choose_doctor);
        layoutDoctorInfo = (RelativeLayout) findViewById(R.id.layout_doctor_info);
    }

    @Override
    protected void initValue() {
        // The doctor block, divider and introduction are made visible only for a passed doctor;
        // otherwise they keep their layout visibility.
        if (doctorInfo != null) {
            layoutDoctorInfo.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            tvDescribe.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(doctorInfo.getPicPath(), ivDoctor, ImageLoader.getCommon(R.drawable.default_faxian_pingjia));
            tvDoctorName.setText(doctorInfo.getPersonName());
            tvTechnical.setText(doctorInfo.getTechnicalTitle());
            tvHospitalName.setText(doctorInfo.getHospitalBasicInfo().getHospitalName());
            tvDescribe.setText(doctorInfo.getSelfIntroduction());
        }
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        layoutChooseDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChooseDoctorActivity.class);
                // Passes the same flag on to the chooser, plus two boolean extras set to true.
                intent.putExtra("key_flag", strFlag);
                intent.putExtra("is_from_team", true);
                intent.putExtra("groupBuildSign", true);
                startActivity(intent);
            }
        });
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info block being GONE is read as no doctor chosen, so no request is sent.
                if(layoutDoctorInfo.getVisibility() == View.GONE) {
                    Toast.makeText(getActivity(), "请选择加入的医生团队", Toast.LENGTH_SHORT).show();
                } else {
                    rqJoinTeam();
                }
            }
        });
    }

    private void rqJoinTeam() {
        String joinInfo = etDescribeContent.getText().toString();
        // Blank text stops here with a prompt; nothing is posted.
        if (StringUtil.isNull(joinInfo)) {
            ToastFactory.showToast(getActivity(), "请输入申请信息");
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("doctorIdNo", doctorInfo.getDoctorIdNo());
                object.put("subDoctorId", mUserManager.getDoctorIdNo());
                object.put("applyContent", joinInfo);
                object.put("currentStatus", "0");// 申请加入
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rq_join.post(object);
        }
    }

    @Override
    protected void initRequest() {
        // rq_join is created here, after initEvent has set the apply handler that uses it; that
        // order works because the handler can only run once onCreate has finished.
        rq_join = new JsonRequestProxy(DoctorTeamURL.joinDoctorTeamURL(mUserManager.getToken(getActivity())));
        rq_join.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                // The progress dialog is hidden on both the error and the result path; the server
                // text is shown, or a retry prompt when it is empty.
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage) ? "申请失败，请重试" : erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    Intent intent = new Intent(getActivity(), DissolveSuccessActivity.class);
                    intent.putExtra("content", "您的申请已提交\n请耐心等待医生反馈");
                    intent.putExtra("title", "申请成功");
                    // Started for a result so that this screen closes only after the success
                    // screen returns RESULT_OK.
                    startActivityForResult(intent, JOIN_SUCCESS);
                } else {
                    String erroMessage = mDataParser.getValue(response, "message", String.class);
                    ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage) ? "申请失败，请重试" : erroMessage);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code or request code leaves this screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case JOIN_SUCCESS:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
