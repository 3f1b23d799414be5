/*
 * Phone binding screen: the user enters a mobile number, requests a verification code, types the
 * code in and taps bind, while the send button counts down before a resend is allowed. The
 * countdown state (seconds left, Timer and Handler) is static. It is therefore shared by every
 * instance and keeps running after the screen closes, and a later instance shows the remaining
 * seconds in onCreate. A background Timer decrements the count under a lock on the class object
 * and posts to the Handler, which redraws the button on the main thread.
 */
package com.hk1949.jkhydoc.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.activity.ServiceProActivity;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.global.business.request.VerifyCodeRequester;
import com.hk1949.jkhydoc.global.business.response.OnSendVerifyCodeListener;
import com.hk1949.jkhydoc.widget.CommonTitle;

import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneActivity extends BaseActivity {
    private CommonTitle commonTitle;
    private EditText etMobilePhone;
    private EditText etVerifyCode;
    private TextView tvGetVerifyCode;
    private TextView tvUsageProtocol;
    private Button btnBindPhone;

    private VerifyCodeRequester verifyCodeRequester;

    /**
     * Seconds to wait before another code can be sent; disableSendButton receives it on each
     * successful send.
     */
    private static final int SEND_INTERVAL = 60; //重发间隔
    private static final int MSG_REFRESH_COUNTDOWN = 10000;
    /**
     * Static so the timer thread reaches whichever instance is current; each instance also keeps
     * its own in ownHandler so that onDestroy clears only the one it installed.
     */
    private static Handler handler;
    private static int sendCountdown; //重发验证码倒数计时
    private static Timer countDownTimer;
    private Handler ownHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
        initValue();
        initEvent();
        initRequest();

        // Runs after the views exist; if a countdown from an earlier instance is still running,
        // the send button shows its remaining seconds.
        changeBtnStatus();
        refreshSendButtonStatus();

        // Created on the main thread in onCreate, so refreshSendButtonStatus runs on the UI thread
        // even though the timer posts from its own thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (MSG_REFRESH_COUNTDOWN == msg.what) {
                    refreshSendButtonStatus();
                }
            }
        };
        ownHandler = handler;
    }

    @Override
    protected void initView() {
        commonTitle = findViewById(R.id.ct_title);
        etMobilePhone = findViewById(R.id.et_mobile_phone);
        etVerifyCode = findViewById(R.id.et_verify_code);
        tvGetVerifyCode = findViewById(R.id.tv_get_verify_code);
        tvUsageProtocol = findViewById(R.id.tv_usage_protocol);
        btnBindPhone = findViewById(R.id.btn_bind_phone);
    }

    @Override
    protected void initValue() {
        tvUsageProtocol.setText(Html.fromHtml("温馨提示：点击绑定表示您已同意<font color = '#1B82D2'>《软件使用和服务协议》</font>"));
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        tvGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // verifyPhoneInput only rejects an empty number; the 11-character rule comes from
                // refreshSendButtonStatus, which keeps this button disabled otherwise.
                if (verifyPhoneInput()) {
                    showProgressDialog("发送验证码...");
                    //发送绑定手机验证码接口
                    verifyCodeRequester.bindPhoneVertifyCode(etMobilePhone.getText().toString(), new OnSendVerifyCodeListener() {
                        @Override
                        public void onSendVerifyCodeSuccess() {
                            hideProgressDialog();
                            Toast.makeText(BindPhoneActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                            // The lockout starts only after the send succeeds, so a failed send
                            // can be retried at once.
                            disableSendButton(SEND_INTERVAL);
                        }

                        @Override
                        public void onSendVerifyCodeFail(Exception exception) {
                            hideProgressDialog();
                            Toast.makeText(BindPhoneActivity.this, TextUtils.isEmpty(exception.getMessage()) ? "登录失败，请检查网络！" : exception.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }
        });

        etMobilePhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both buttons depend on the number being exactly 11 characters, so every edit
                // refreshes both of them.
                refreshSendButtonStatus();
                changeBtnStatus();
            }
        });

        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeBtnStatus();
            }
        });

        btnBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(BindPhoneActivity.this, "绑定手机号码", Toast.LENGTH_SHORT).show();
            }
        });

        tvUsageProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //软件条款和协议
                Intent protrolIntent = new Intent(BindPhoneActivity.this, ServiceProActivity.class);
                startActivity(protrolIntent);
            }
        });
    }

    @Override
    protected void initRequest() {
        verifyCodeRequester = new VerifyCodeRequester();
    }

    private void refreshSendButtonStatus() {
        // A count above zero locks the button and shows the seconds left. At zero or below (the
        // timer ends at -1), the button is enabled only for an 11-character number.
        if (sendCountdown > 0) {
            tvGetVerifyCode.setEnabled(false);
            tvGetVerifyCode.setText(sendCountdown + "秒后重发");
        } else {
            tvGetVerifyCode.setText("获取验证码");
            tvGetVerifyCode.setEnabled(etMobilePhone.getText().toString().length() == 11);
        }
    }

    private boolean verifyPhoneInput() {
        boolean valid = false;
        if (etMobilePhone.getText().toString().equals("")) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    private void changeBtnStatus() {
        // Enabled only with an 11-character number and a non-empty code; for example, 10 digits
        // plus a code leaves it disabled.
        btnBindPhone.setEnabled(etMobilePhone.getText().toString().length() == 11 &&
                etVerifyCode.getText().toString().length() != 0);
    }


    /**
     * Restarts the countdown from disableTime and cancels and replaces any running timer; the
     * class lock keeps this in step with the timer thread.
     */
    private void disableSendButton(int disableTime) {
        synchronized (BindPhoneActivity.class) {
            sendCountdown = disableTime;
            if (null != countDownTimer) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            if (sendCountdown > 0) {
                if (null == countDownTimer) {
                    countDownTimer = new Timer();
                }
                final Timer timer = countDownTimer;
                // Ticks at once and then every 1000 ms. With disableTime 60, the first tick makes
                // 59 and shows it, the tick after 59 s reaches 0 and restores the button, and the
                // next tick makes -1 and cancels the timer.
                countDownTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (BindPhoneActivity.class) {
                            // A task whose timer has been replaced by a newer call, or cleared,
                            // stops itself instead of decrementing the shared count.
                            if (countDownTimer != timer) {
                                cancel();
                                return;
                            }
                            sendCountdown--;
                            if (sendCountdown < 0) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            } else {
                                // After onDestroy clears the handler, the count still runs down
                                // but no redraw is posted.
                                if (null != handler) {
                                    handler.sendEmptyMessage(MSG_REFRESH_COUNTDOWN);
                                }
                            }
                        }
                    }
                }, 0, 1000);

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (verifyCodeRequester != null) {
            verifyCodeRequester.cancelAllRequest();
        }
        synchronized (BindPhoneActivity.class) {
            // Clears the static handler only if it is still this instance's, because a newer
            // instance may already have installed its own.
            if (handler == ownHandler) {
                handler = null;
            }
        }
        if (ownHandler != null) {
            ownHandler.removeCallbacksAndMessages(null);
        }
    }
}
