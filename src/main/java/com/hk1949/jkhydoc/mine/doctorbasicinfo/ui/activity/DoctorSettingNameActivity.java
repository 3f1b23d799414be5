/*
 * Lets the doctor edit their display name. initValue fills the field from mUserManager and creates
 * an empty DoctorBean. Tapping the title's right button copies the text into that bean, checks it,
 * and sends doctorIdNo plus the name through UpdateIconRequester.updateDoctorName. On success the
 * new name is stored in mUserManager and returned under key_doctor_name with RESULT_OK, and the
 * screen finishes. On failure a toast shows the exception message or a fixed fallback. onDestroy
 * cancels all of the requester's requests.
 */
package com.hk1949.jkhydoc.mine.doctorbasicinfo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.business.request.UpdateIconRequester;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.business.response.OnUpdateDoctorNameListener;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

/**
 * 个人中心-更新姓名
 */

public class DoctorSettingNameActivity extends BaseActivity {
    private CommonTitle commonTitle;
    private EditText etDoctorName;
    private DoctorBean doctor;


    private UpdateIconRequester updateIconRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_setting_name);
        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        etDoctorName = (EditText) findViewById(R.id.et_name);
    }

    @Override
    protected void initValue() {
        // Shows an empty field when StringUtil.isNull reports the stored name as null; otherwise
        // shows the stored name.
        etDoctorName.setText(StringUtil.isNull(mUserManager.getPersonName()) ? "" : mUserManager.getPersonName());
        doctor = new DoctorBean();
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // The bean is refreshed from the field on every tap, so vertifyInfo always checks
                // the current text.
                doctor.setPersonName(etDoctorName.getText().toString());
                if (vertifyInfo()) {
                    updateDoctorName();
                }
            }
        });
    }

    @Override
    protected void initRequest() {
        updateIconRequester = new UpdateIconRequester();
    }


    /**
     * 验证信息
     */
    private boolean vertifyInfo() {
        // Returns false with a toast when StringUtil.isNull reports the name as null; any other
        // value passes, and it is not trimmed.
        boolean LOGIC_PASS = false;
        if (StringUtil.isNull(doctor.getPersonName())) {
            Toast.makeText(getActivity(), "请输入姓名", Toast.LENGTH_SHORT).show();
            return LOGIC_PASS;
        }
        LOGIC_PASS = true;
        return LOGIC_PASS;
    }

    private void updateDoctorName() {
        doctor.setDoctorIdNo(mUserManager.getDoctorIdNo());
        // doctorIdNo is turned into a string with + "" because the requester takes string
        // parameters.
        updateIconRequester.updateDoctorName(doctor.getDoctorIdNo() + "",
                doctor.getPersonName(),
                mUserManager.getToken(getActivity()),
                new OnUpdateDoctorNameListener() {
                    @Override
                    public void onUpdateDoctorNameSuccess() {
                        Toast.makeText(getActivity(), "更新姓名成功", Toast.LENGTH_SHORT).show();
                        // The cached name changes only after the server reports success, so a
                        // failed call leaves mUserManager as it was.
                        mUserManager.setPersonName(doctor.getPersonName());
                        Intent intent = new Intent();
                        intent.putExtra("key_doctor_name", etDoctorName.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onUpdateDoctorNameFail(Exception exception) {
                        // Falls back to a fixed message when the exception carries no message.
                        Toast.makeText(getActivity(), StringUtil.isNull(exception.getMessage()) ? "更新姓名失败" : exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against the activity being destroyed before initRequest created the requester.
        if (updateIconRequester != null) {
            updateIconRequester.cancelAllRequest();
        }
    }
}
