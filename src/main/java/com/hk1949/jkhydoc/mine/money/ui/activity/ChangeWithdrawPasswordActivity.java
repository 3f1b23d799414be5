/*
 * Changes the user's withdrawal password: the first field holds the old password and the second
 * the new one. Both text watchers call refreshSureButtonStatus, which enables the next button once
 * both fields are non-empty. A click goes through rqChangePsw, which checks the two values locally
 * and then posts them through rq_update. On a "success" result the screen closes; otherwise the
 * server's message is shown.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.mine.money.data.net.MyAccountURL;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.EmojiEditText;
import com.hk1949.request.JsonRequestProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeWithdrawPasswordActivity extends BaseActivity {


    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.password)
    EmojiEditText password;
    @BindView(R.id.password_sure)
    EmojiEditText passwordSure;
    @BindView(R.id.btn_next)
    Button btnNext;

    /**
     * Created in initRequest with the token-bearing URL; each valid click posts through it again.
     */
    JsonRequestProxy rq_update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_withdraw_password);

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

            // Only the left title button closes the screen; the right one does nothing.
            @Override
            public void onRightClick() {

            }
        });

        // Both fields share one check, so editing either one re-evaluates the button.
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSureButtonStatus();
            }
        });
        passwordSure.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSureButtonStatus();
            }
        });
    }

    @Override
    protected void initRequest() {
        // The token is read once at creation and becomes part of the URL.
        rq_update = new JsonRequestProxy(getActivity(), MyAccountURL.modifyWithdrawCashPwd(mUserManager.getToken(getActivity())));
        rq_update.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                // Uses isEmpty here, unlike the isNull checks elsewhere; when the message is empty
                // a default "setting failed" text is shown.
                ToastFactory.showToast(getActivity(), StringUtil.isEmpty(erroMessage) ? "设置失败，请检查网络！" : erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    Toast.makeText(ChangeWithdrawPasswordActivity.this, "提现密码修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // The failure toast shows the server's "message" field as-is, so the server
                    // decides the wording.
                    String message = mDataParser.getValue(response, "message", String.class);
                    Toast.makeText(ChangeWithdrawPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Enables the button only when neither field is empty by StringUtil.isNull; it does not
     * compare the values or check their length.
     */
    private void refreshSureButtonStatus() {
        String oldPsw = password.getText().toString();
        String newPsw = passwordSure.getText().toString();
        if (!StringUtil.isNull(oldPsw) && !StringUtil.isNull(newPsw)) {
            btnNext.setEnabled(true);
        } else {
            btnNext.setEnabled(false);
        }
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        rqChangePsw();
    }

    private void rqChangePsw() {
        String oldPsw = password.getText().toString();
        String newPsw = passwordSure.getText().toString();

        // The old and new values are compared first: entering "123456" twice is rejected before
        // the length check.
        if (oldPsw.equals(newPsw)) {
            ToastFactory.showToast(getActivity(), "新密码与旧密码相同，请重新输入");
            return;
        }

        // Only the new password's length is checked: "12345" or "1234567" is rejected, while the
        // old value may be any length.
        if (newPsw.length() != 6) {
            ToastFactory.showToast(getActivity(), "提现密码仅支持6位数字，请核实");
            return;
        } else {
            // The field names tell the server which value is the old password and which is the new
            // one.
            JSONObject object = new JSONObject();
            try {
                object.put("doctorIdNo", mUserManager.getDoctorIdNo());
                object.put("oldGetcashPassword", oldPsw);
                object.put("getcashPassword", newPsw);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // No progress dialog is shown before this post, though both response callbacks call
            // hideProgressDialog.
            rq_update.post(object);
        }

    }
}
