/*
 * Lets the user either set or recover a withdrawal password, with the mode taken from the int
 * extra PASSWORD_TYPE in onCreate. The user enters a phone number and asks for an SMS code through
 * send_VerifyCode, then types the code and the new password twice. btn_next then posts
 * mobilephone, code and password to rq_setPsw or rq_forgetPsw, depending on the same mode. After a
 * code is sent, a one-second Timer on a background thread counts sendCountdown down from
 * SEND_INTERVAL and posts MSG_REFRESH_COUNTDOWN to the handler, which relabels the resend button
 * on the main thread. The countdown, its Timer and the handler are static, so every instance
 * shares them under the class lock.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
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

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawPasswordActivity extends BaseActivity {
    /**
     * Intent extra key whose value must be PASSWORD_SET or PASSWORD_FORGET; with any other value,
     * including the -1 default read in onCreate, the screen gets no title, getType stays null and
     * btn_next posts nothing.
     */
    public static final String PASSWORD_TYPE = "password_type";
    public static final int PASSWORD_SET = 1;
    public static final int PASSWORD_FORGET = 2;

    /**
     * The interval is in seconds; disableSendButton receives it after each successful code
     * request.
     */
    private static final int SEND_INTERVAL = 60;//获取验证码间隔
    /**
     * The countdown Timer posts this what value, and handleMessage ignores every other value.
     */
    private static final int MSG_REFRESH_COUNTDOWN = 10000;
    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.mobile_phone)
    EmojiEditText mobilePhone;
    @BindView(R.id.verify_code)
    EmojiEditText verifyCode;
    @BindView(R.id.get_verify_code)
    TextView getVerifyCode;
    @BindView(R.id.password)
    EmojiEditText password;
    @BindView(R.id.password_sure)
    EmojiEditText passwordSure;
    @BindView(R.id.btn_next)
    Button btnNext;

    /**
     * Seconds left before another code may be requested; it is decremented on the Timer thread
     * under the class lock and read by refreshSendButtonStatus on the main thread.
     */
    private static int sendCountdown;
    /**
     * The Timer that currently owns the countdown; each scheduled task compares its own Timer to
     * this field and stops once it has been replaced or cleared.
     */
    private static Timer countDownTimer;
    JsonRequestProxy send_VerifyCode;
    JsonRequestProxy rq_setPsw;
    JsonRequestProxy rq_forgetPsw;

    /**
     * Sent as getType with the code request: "8" in set mode, "9" in forget mode, null otherwise.
     */
    private String getType;
    /**
     * Static so the Timer task can reach the current screen's handler without holding an instance;
     * onCreate replaces it and onDestroy clears it.
     */
    private static Handler handler;
    private int passwordTypeFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_password);
        ButterKnife.bind(this);
        // Must be read before initView, which picks the title and getType from it.
        passwordTypeFrom = getIntent().getIntExtra(PASSWORD_TYPE, -1);

        initView();
        initValue();
        initEvent();
        initRequest();

        // A Handler built with the no-arg constructor binds to the looper of the creating thread,
        // here the main thread, so refreshSendButtonStatus touches views only there and never on
        // the Timer thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (MSG_REFRESH_COUNTDOWN == msg.what)
                    refreshSendButtonStatus();
            }
        };
    }

    @Override
    protected void initView() {
        if (passwordTypeFrom == PASSWORD_SET) {
            ctTitle.setTitle("设置提现密码");
            getType = "8";
        } else if (passwordTypeFrom == PASSWORD_FORGET) {
            ctTitle.setTitle("找回提现密码");
            getType = "9";
        }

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

            }
        });

        // All four watchers call refreshSureButtonStatus after each edit, so btn_next follows
        // whether every field is filled.
        mobilePhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //监听input
                refreshSureButtonStatus();
            }
        });

        verifyCode.addTextChangedListener(new TextWatcher() {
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
        // The code request carries no token, while the two password requests below build their
        // URLs from the token read once, here, when the screen is created.
        send_VerifyCode = new JsonRequestProxy(getActivity(), MyAccountURL.getVerifyCode());
        send_VerifyCode.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), StringUtil.isEmpty(erroMessage) ? "登录失败，请检查网络！" : erroMessage);

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                // Only a "result" equal to "success" counts; any other value shows the failure
                // toast and leaves the resend button usable.
                String status = mDataParser.getValue(response, "result", String.class);
                if ("success".equals(status)) {
                    getVerifyCode.setTextColor(getResources().getColor(R.color.gray));
                    Toast.makeText(WithdrawPasswordActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    // Starts the lockout; the first tick runs at once, so the button shows 59
                    // seconds almost immediately.
                    disableSendButton(SEND_INTERVAL);
                } else {
                    Toast.makeText(WithdrawPasswordActivity.this, "验证码发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rq_setPsw = new JsonRequestProxy(getActivity(), MyAccountURL.setWithdrawCashPwd(mUserManager.getToken(getActivity())));
        rq_setPsw.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), StringUtil.isEmpty(erroMessage) ? "设置失败，请检查网络！" : erroMessage);

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                String status = mDataParser.getValue(response, "result", String.class);
                if ("success".equals(status)) {
                    Toast.makeText(WithdrawPasswordActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                    // The screen closes only on success; on failure the fields stay filled for
                    // another try.
                    finish();
                } else {
                    Toast.makeText(WithdrawPasswordActivity.this, "设置密码失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rq_forgetPsw = new JsonRequestProxy(getActivity(), MyAccountURL.findBackWithdrawCashPwd(mUserManager.getToken(getActivity())));
        rq_forgetPsw.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), StringUtil.isEmpty(erroMessage) ? "设置失败，请检查网络！" : erroMessage);

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                String status = mDataParser.getValue(response, "result", String.class);
                if ("success".equals(status)) {
                    Toast.makeText(WithdrawPasswordActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(WithdrawPasswordActivity.this, "设置密码失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Both clickable views arrive here, and the view id decides which request runs.
     */
    @OnClick({R.id.get_verify_code, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.get_verify_code:
                rqSendVerifyCode();
                break;
            case R.id.btn_next:
                rqSetPassword();
                break;
        }
    }

    private void rqSendVerifyCode() {
        // Cancels the proxy's pending request first, even when the phone check that follows fails.
        send_VerifyCode.cancel();
        if (verifyPhoneInput()) {
            showProgressDialog("发送验证码...");
            JSONObject object = new JSONObject();
            try {
                object.put("mobilephone", mobilePhone.getText().toString());
                // When getType is null, org.json's put removes the key, so the request goes out
                // without getType.
                object.put("getType", getType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            send_VerifyCode.post(object);
        }
    }

    private void rqSetPassword() {
        String mobile = mobilePhone.getText().toString();
        String verifyStr = verifyCode.getText().toString();
        String newPsw = password.getText().toString();
        String newPswSure = passwordSure.getText().toString();

        // Both entries must be exactly six characters long; for example "12345" shows the toast
        // and sends nothing.
        if (newPsw.length() != 6 || newPswSure.length() != 6) {
            ToastFactory.showToast(getActivity(), "提现密码仅支持6位数字，请重新确认");
            return;
        }

        // This runs only after the length check, so the mismatch toast appears only for two
        // six-character entries.
        if (!newPsw.equals(newPswSure)) {
            ToastFactory.showToast(getActivity(), "两次输入密码不同，请重新输入");
            return;
        }


        JSONObject object = new JSONObject();
        try {
            object.put("mobilephone", mobile);
            object.put("code", verifyStr);
            object.put("password", newPsw);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //设置提现密码
        if (passwordTypeFrom == PASSWORD_SET) {
            showProgressDialog("请稍等");
            rq_setPsw.post(object);
            //"找回提现密码"
        } else if (passwordTypeFrom == PASSWORD_FORGET) {
            showProgressDialog("请稍等");
            rq_forgetPsw.post(object);
        }
    }

    /**
     * Enables btn_next only when StringUtil.isNull flags none of the four texts; since every edit
     * reruns this, clearing one field disables the button again.
     */
    private void refreshSureButtonStatus() {
        String mobile = mobilePhone.getText().toString();
        String verifyStr = verifyCode.getText().toString();
        String newPsw = password.getText().toString();
        String newPswSure = passwordSure.getText().toString();

        if (!StringUtil.isNull(mobile) && !StringUtil.isNull(verifyStr)
                && !StringUtil.isNull(newPsw) && !StringUtil.isNull(newPswSure))
            btnNext.setEnabled(true);
        else
            btnNext.setEnabled(false);
    }

    /**
     * Only the empty string is refused here; any other text, such as "123", goes to the code
     * request.
     */
    private boolean verifyPhoneInput() {
        String mobile = mobilePhone.getText().toString();

        if (mobile.equals("")) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Restarts the lockout at disableTime seconds under the class lock; any earlier Timer is
     * cancelled and dropped first, so two quick successes leave a single countdown. With
     * disableTime 0 or less, no Timer starts.
     */
    private void disableSendButton(int disableTime) {
        synchronized (WithdrawPasswordActivity.class) {
            sendCountdown = disableTime;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            if (sendCountdown > 0) {
                if (countDownTimer == null) countDownTimer = new Timer();
                final Timer timer = countDownTimer;
                // Runs every 1000 ms starting immediately. For 60, ticks bring the count to 59
                // down to 1 with a refresh each, and the tick reaching 0 still refreshes so the
                // label resets. The next tick reaches -1, cancels the Timer, clears the field and
                // posts nothing.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (WithdrawPasswordActivity.class) {
                            // A task whose Timer was replaced cancels itself instead of
                            // decrementing the shared count.
                            if (countDownTimer != timer) {
                                cancel();
                                return;
                            }
                            sendCountdown--;
                            if (sendCountdown < 0) {
                                timer.cancel();
                                countDownTimer = null;
                                return;
                            }
                        }
                        // Reads the static handler once, so an onDestroy that nulls it cannot slip
                        // between the check and the send; with no handler the count still drops
                        // but nothing is redrawn.
                        Handler h = handler;
                        if (h != null)
                            h.sendEmptyMessage(MSG_REFRESH_COUNTDOWN);
                    }
                }, 0, 1000);
            }
        }
    }

    /**
     * At a count above 0 the button is disabled and shows the seconds; at 0 it is enabled only if
     * the phone text is exactly 11 characters, otherwise it stays gray and disabled.
     */
    private void refreshSendButtonStatus() {
        if (sendCountdown > 0) {
            getVerifyCode.setEnabled(false);
            getVerifyCode.setTextColor(getResources().getColor(R.color.gray));
            getVerifyCode.setText(sendCountdown + "秒后重发");
        } else {
            getVerifyCode.setText("获取验证码");
            if (mobilePhone.getText().toString().length() == 11) {
                getVerifyCode.setTextColor(getResources().getColor(R.color.blue_1));
                getVerifyCode.setEnabled(true);
            } else {
                getVerifyCode.setTextColor(getResources().getColor(R.color.gray));
                getVerifyCode.setEnabled(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending requests and detaches the handler; the shared countdown keeps running.
        if (send_VerifyCode != null)
            send_VerifyCode.cancel();
        if (rq_setPsw != null)
            rq_setPsw.cancel();
        if (rq_forgetPsw != null)
            rq_forgetPsw.cancel();
        if (handler != null) {
            // A null token matches every queued message, so no pending refresh reaches this
            // destroyed screen.
            handler.removeCallbacksAndMessages(null);
            // With the field null, running ticks skip posting; a later onCreate assigns a fresh
            // handler, and the same countdown then updates that screen.
            handler = null;
        }
    }
}
