package com.hk1949.jkhydoc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置新密码：凭手机号和短信验证码重置登录密码。从登录（isLogin）进入时返回 RESULT_OK 以完成登录
 */
public class ResetPwdActivity extends BaseActivity {

    private CommonTitle commonTitle;
    private EditText etPassword;
    private EditText etPasswordAgain;
    private Button btnSure;

    private String phoneNum;
    private String verifyCode;
    private boolean isLogin;
    private JsonRequestProxy rqResetPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        etPassword = (EditText) findViewById(R.id.et_password);
        etPasswordAgain = (EditText) findViewById(R.id.et_password_again);
        btnSure = (Button) findViewById(R.id.btn_sure);
    }

    @Override
    protected void initValue() {
        phoneNum = getIntent().getStringExtra("phonenum");
        verifyCode = getIntent().getStringExtra("yzm");
        isLogin = getIntent().getBooleanExtra("isLogin", false);
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = etPassword.getText().toString();
                if (password.length() < 6) {
                    ToastFactory.showToast(getActivity(), "密码不能少于6位");
                } else if (!password.equals(etPasswordAgain.getText().toString())) {
                    ToastFactory.showToast(getActivity(), "两次输入的密码不一致");
                } else {
                    rqResetPwd(password);
                }
            }
        });
    }

    @Override
    protected void initRequest() {
        rqResetPwd = new JsonRequestProxy(URL.resetUserPassword());
        rqResetPwd.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage, "网络不好，请重试!");
            }

            @Override
            public void onResponseLocal(String response) {
            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                if (JsonUtil.getSuccess(getActivity(), response) != null) {
                    ToastFactory.showToast(getActivity(), "密码设置成功");
                    if (isLogin) {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
            }
        });
    }

    private void rqResetPwd(String password) {
        if (StringUtil.isNull(phoneNum) || StringUtil.isNull(verifyCode)) {
            ToastFactory.showToast(getActivity(), "缺失启动参数");
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("mobilephone", phoneNum);
            json.put("verifyCode", verifyCode);
            json.put("newPwd", password);
            showProgressDialog("请稍候...");
            rqResetPwd.post(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
