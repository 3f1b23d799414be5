/*
 * Sends a forgot-password verification code to an 11-character phone number, checks the entered
 * code with the server, then opens ResetPwdActivity with the phone and code. Text watchers
 * re-evaluate both buttons on every edit. After a successful send, disableSendButton starts a
 * one-second Timer that decrements a countdown and posts MSG_REFRESH_COUNTDOWN to a handler whose
 * handleMessage redraws the send button. The countdown, timer and handler are static and guarded
 * by the class lock, so a running countdown outlives this instance, and a new instance picks it up
 * in refreshSendButtonStatus. onDestroy nulls the handler so ticks stop reaching a destroyed
 * screen.
 */
package com.hk1949.jkhydoc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.global.business.request.VerifyCodeRequester;
import com.hk1949.jkhydoc.global.business.response.OnSendVerifyCodeListener;
import com.hk1949.jkhydoc.global.business.response.OnVerifyListener;
import com.hk1949.jkhydoc.global.data.model.VerifyCode;
import com.hk1949.jkhydoc.widget.CommonTitle;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyCodeActivity extends BaseActivity{

    private CommonTitle title;
    private EditText phoneNumber;
    private EditText verifyCode;
    private Button sendVerifyCode;
    private Button next;

    private VerifyCodeRequester verifyCodeRequester = new VerifyCodeRequester();

    /**
     * Static so the static timer task can reach whichever instance is current; set in onCreate and
     * cleared in onDestroy.
     */
    private static Handler handler;

    private static final int MSG_REFRESH_COUNTDOWN = 10000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verify_code);

        initView();
        initValue();
        initEvent();
        initRequest();

        // Runs in onCreate so a countdown left running by an earlier instance shows at once as a
        // disabled button with seconds left.
        refreshSendButtonStatus();
        refreshNextButtonStatus();

        // Until this assignment, timer ticks find handler null and only skip the UI update; the
        // countdown keeps going.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (MSG_REFRESH_COUNTDOWN == msg.what) {
                    refreshSendButtonStatus();
                }
            }
        };
    }

    private void refreshNextButtonStatus() {
        // Enabled only when the phone field has exactly 11 characters and the code field is
        // non-empty; only the length is checked, not whether the characters are digits.
        next.setEnabled(phoneNumber.getText().toString().length() == 11 &&
                verifyCode.getText().toString().length() != 0);
    }

    private void refreshSendButtonStatus() {
        // While counting down, the button is disabled and shows the seconds left, e.g. 42 gives
        // "42秒后重发"; at zero or below it is enabled only for an 11-character phone number.
        if (sendCountdown > 0) {
            sendVerifyCode.setEnabled(false);
            sendVerifyCode.setText(sendCountdown + "秒后重发");
        } else {
            sendVerifyCode.setEnabled(phoneNumber.getText().toString().length() == 11);
            sendVerifyCode.setText("获取验证码");
        }
    }

    @Override
    protected void initView() {
        title = (CommonTitle) findViewById(R.id.ct_title);
        phoneNumber = (EditText) findViewById(R.id.phone_number);
        verifyCode = (EditText) findViewById(R.id.verify_code);
        sendVerifyCode = (Button) findViewById(R.id.send_verifycode);
        next = (Button) findViewById(R.id.next);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        title.setOnTitleClickListener(defaultOnTitleClickListener);

        sendVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects only an empty phone; the 11-character rule is enforced by the button's
                // enabled state.
                if (verifyPhoneInput()) {
                    showProgressDialog("发送验证码...");
                    // Captured so the success toast shows the number that was actually sent, even
                    // if the field is edited meanwhile.
                    final String phone = phoneNumber.getText().toString();
                    verifyCodeRequester.sendForgetPasswordVerifyCode(
                            phone,
                            new OnSendVerifyCodeListener() {
                        @Override
                        public void onSendVerifyCodeSuccess() {
                            hideProgressDialog();
                            Toast.makeText(VerifyCodeActivity.this,
                                    "验证码已发送至手机\n" + phone,
                                    Toast.LENGTH_SHORT).show();
                            // Starts the 60-second lockout only after the server reports success;
                            // on failure the button stays usable.
                            disableSendButton(SEND_INTERVAL);
                        }

                        @Override
                        public void onSendVerifyCodeFail(Exception exception) {
                            hideProgressDialog();
                            Toast.makeText(
                                    VerifyCodeActivity.this,
                                    exception.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyAllInput()) {
                    showProgressDialog("验证中...");
                    VerifyCode code = new VerifyCode();
                    code.setMobilephone(phoneNumber.getText().toString());
                    code.setVerifyCode(verifyCode.getText().toString());
                    code.setType("3");
                    verifyCodeRequester.verify(code, new OnVerifyListener() {
                        @Override
                        public void onVerifySuccess() {
                            hideProgressDialog();
                            Intent intent = new Intent(VerifyCodeActivity.this,
                                    ResetPwdActivity.class);
                            // Phone and code are read again when verification succeeds, not when
                            // the request starts, so edits made during verification change what is
                            // passed on.
                            intent.putExtra("phonenum", phoneNumber.getText().toString());
                            intent.putExtra("yzm", verifyCode.getText().toString());
                            startActivity(intent);
                        }

                        @Override
                        public void onVerifyFail(Exception error) {
                            hideProgressDialog();
                            Toast.makeText(VerifyCodeActivity.this,
                                    error.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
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
                refreshNextButtonStatus();
            }
        });

        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Phone edits affect both buttons, because both depend on the 11-character length.
                refreshSendButtonStatus();
                refreshNextButtonStatus();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Nulling the shared handler stops timer ticks from posting to this instance; the timer
        // itself keeps counting down.
        handler = null;
        super.onDestroy();
    }

    private static final int SEND_INTERVAL = 60; //60秒间隔

    /**
     * Seconds remaining; zero or below means sending is allowed. It is static and shared across
     * instances, and guarded by the class lock here and in the timer task.
     */
    private static int sendCountdown; //发送验证码的倒计时

    private static Timer countDownTimer;

    /**
     * Resets the countdown to disableTime and replaces any running timer; zero or less only
     * cancels the timer. The task fires at once and then every 1000 ms. Example with 60: the first
     * tick makes 59; the tick that reaches 0 re-enables the button; the next tick makes -1 and
     * cancels the timer.
     */
    private void disableSendButton(int disableTime) {
        synchronized (VerifyCodeActivity.class) {
            sendCountdown = disableTime;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            if (sendCountdown > 0) {
                if (countDownTimer == null) {
                    countDownTimer = new Timer();
                }
                // Captured so each task can tell whether it still belongs to the current timer.
                final Timer timer = countDownTimer;
                countDownTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (VerifyCodeActivity.class) {
                            // A task whose timer has been replaced cancels itself, so the shared
                            // countdown is not decremented twice each second.
                            if (countDownTimer != timer) {
                                timer.cancel();
                                return;
                            }
                            sendCountdown--;
                            // Below zero the countdown is over; the field is cleared so the next
                            // send creates a fresh Timer.
                            if (sendCountdown < 0) {
                                timer.cancel();
                                countDownTimer = null;
                            } else {
                                // Handler is null between onDestroy and the next onCreate; the
                                // tick still counts, only the redraw is skipped.
                                if (handler != null) {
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
    protected void initRequest() {

    }

    private boolean verifyPhoneInput() {
        boolean valid = false;
        // Only emptiness is checked here; the length rule lives in refreshSendButtonStatus.
        if (phoneNumber.getText().toString().equals("")) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Checks the phone first, so only one toast appears, for the first empty field.
     */
    private boolean verifyAllInput() {
        boolean valid = false;
        if (phoneNumber.getText().toString().equals("")) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (verifyCode.getText().toString().equals("")) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }
}
