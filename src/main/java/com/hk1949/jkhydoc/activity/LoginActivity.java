/*
 * Runs the login screen, where a phone number is combined with either a password or an SMS
 * verification code; nowLoginActivity holds the mode and iniLoginWay redraws the screen for it.
 * Text watchers on the three inputs re-run refreshSendButtonStatus and refreshNextButtonStatus, so
 * the send-code and login buttons follow what is typed. A static Timer, countdown and Handler
 * share the 60-second resend cooldown across instances: the timer thread decrements the count and
 * posts a message, and the handler redraws the button on the main thread. A successful login ends
 * in loginSuccess, which stores the user, broadcasts ACTION_LOGIN_SUCCESS and opens MainActivity.
 * A verification-code login answered with EDOC0024 first passes through ResetPwdActivity and
 * completes in onActivityResult.
 */
package com.hk1949.jkhydoc.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.base.BaseApplication;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.global.business.process.LogoutLoginProcessor;
import com.hk1949.jkhydoc.global.business.request.GlobalConfigRequester;
import com.hk1949.jkhydoc.global.business.request.PersonRequester;
import com.hk1949.jkhydoc.global.business.request.VerifyCodeRequester;
import com.hk1949.jkhydoc.global.business.response.OnLoginListener;
import com.hk1949.jkhydoc.global.business.response.OnSendVerifyCodeListener;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.mine.money.ui.activity.TypeRuleDetailActivity;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.ActivityUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.ToastUtil;
import com.hk1949.jkhydoc.widget.CommonTipDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Relies on BaseActivity for getActivity, the progress dialog and the init hooks, which onCreate
 * calls in the order initView, initValue, initEvent, initRequest.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Action of the broadcast that loginSuccess sends once the user data has been stored.
     */
    public static final String ACTION_LOGIN_SUCCESS = "action_login_success";
    public static final String ACTION_LOGIN_FAIL = "action_login_fail";
    /* 更换发送验证码按钮文字的动作 */
    private static final int MSG_REFRESH_COUNTDOWN = 10000;
    // 发送验证码等待时间60秒一次
    private static final int SEND_INTERVAL = 60;
    // 验证码界面
    private static final int ACTIVITY_VERIFY = 1;
    // 密码界面
    private static final int ACTIVITY_PASSWORD = 2;
    /**
     * Consecutive taps on the root view needed to open the debug/production switch dialog; the
     * counter resets when it reaches this value or when the dialog is cancelled.
     */
    private static final int CHANGE_MODE_CLICK_COUNT = 20;
    /**
     * Request code for ResetPwdActivity; onActivityResult completes the saved login only for this
     * code together with RESULT_OK.
     */
    private static final int SET_NEW_PASSWORD = 10;
    /**
     * This field, sendCountdown and countDownTimer are static, so they outlive an instance and a
     * cooldown started on one screen continues when the activity is created again.
     */
    private static Handler handler;
    // 倒计时时间
    private static int sendCountdown;
    // 发送验证码的倒计时
    private static Timer countDownTimer;
    private TextView tv_password_way;
    private TextView tv_verify_way;
    private LinearLayout ll_password_way;
    private LinearLayout ll_verify_way;
    private View bottom_password_way;
    private View bottom_verify_way;
    private EditText etUserPhone;
    private Button btnLogin;
    private TextView getVerifyCode;
    private TextView usageProtocol;
    private SharedPreferences sharedPreferences;
    private TextView appTitle;
    private ImageView logo;
    private PersonRequester personRequester;
    private ImageView ivSetting;
    private GlobalConfigRequester globalConfigRequester;
    private CommonTipDialog mChangeModeDialog;
    private VerifyCodeRequester verifyCodeRequester;
    private EditText verifyCode;
    private EditText password;
    private RelativeLayout layoutVerifyCode;
    /**
     * The screen starts in password mode; initView applies it through iniLoginWay.
     */
    private int nowLoginActivity = ACTIVITY_PASSWORD;
    private RelativeLayout layoutPasswordCode;
    private ImageView showOrHidePassword;
    private TextView forgetPassword;
    private boolean showPassword;
    /*修改状态所需的字段*/
    private String successToken;
    /**
     * successToken and successDoctor keep the verification-code login result while
     * ResetPwdActivity is open, so onActivityResult can finish the login with them.
     */
    private DoctorBean successDoctor;
    private ViewGroup mLlRoot;
    /**
     * Counts taps on the root view toward CHANGE_MODE_CLICK_COUNT.
     */
    private int mClickRootCount;
    /**
     * The handler this instance created; onDestroy releases the shared timer and handler only
     * while the static handler still equals it, so destroying an older instance does not stop a
     * newer instance's countdown.
     */
    private Handler mOwnHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__login);
        ActivityUtil.addActivitiesExceptHome(this);
        initView();
        initValue();
        initEvent();
        initRequest();
        // The refreshes are explicit because the phone number restored in initValue was set before
        // the text watchers were attached, so no watcher fired for it; they also load the cached
        // logo and name for that number.
        refreshSendButtonStatus();
        refreshNextButtonStatus();

        // The handler is static, like the countdown and timer, so the timer task always posts to
        // the handler of the most recently created instance. It is assigned after the refreshes
        // above, and before a countdown left by an earlier instance is resumed below.
        handler = new Handler() {
            // The handler is built with no Looper argument in onCreate, so it runs on the main
            // thread, where the button may be touched; every message other than
            // MSG_REFRESH_COUNTDOWN is ignored.
            public void handleMessage(Message msg) {
                if (MSG_REFRESH_COUNTDOWN == msg.what) {
                    // 刷新按钮
                    refreshSendButtonStatus();
                }
            }
        };
        mOwnHandler = handler;
        // A countdown left by an earlier instance continues with a timer bound to this instance.
        if (sendCountdown > 0) {
            // Example: if an earlier instance left sendCountdown at 42, disableSendButton(42)
            // replaces its timer, and the first tick shows 41 on this screen's button.
            disableSendButton(sendCountdown);
        }
    }

    // 刷新发送验证码按钮的状态
    private void refreshSendButtonStatus() {

        // The countdown takes precedence: while sendCountdown is above zero the button stays
        // disabled whatever the phone text is.
        if (sendCountdown > 0) {
            // 如果正在倒计时，禁用按钮
            getVerifyCode.setEnabled(false);
            // 更换文字的颜色为灰色
            getVerifyCode.setTextColor(getResources().getColor(R.color.gray));
            getVerifyCode.setText(sendCountdown + "秒后重发");
        } else {
            getVerifyCode.setText("获取验证码");
            // Only the length is checked here, exactly 11 characters; verifyInput checks the
            // format only when logging in.
            if (etUserPhone.getText().toString().length() == 11) {
                // 更换文字的颜色为蓝色
                getVerifyCode.setTextColor(getResources().getColor(R.color.blue_1));
                // 启用按钮
                getVerifyCode.setEnabled(true);
                // The avatar URL is stored under the phone number itself and the display name
                // under the number plus "Name", both written by loginSuccess; a number never
                // logged in gives a null URL and the default title.
                String url = sharedPreferences.getString(etUserPhone.getText().toString(), null);
                ImageLoader.displayImage(url, logo, ImageLoader.getCommon(R.mipmap.p_app_logo));
                appTitle.setText(sharedPreferences.getString(etUserPhone.getText().toString() + "Name", "健 康 淮 阴"));
            } else {
                // Any length other than 11 puts back the default logo and title, so a cached
                // avatar shows only while a complete number is entered.
                logo.setImageResource(R.mipmap.p_app_logo);
                appTitle.setText("健 康 淮 阴");
                // 更换文字的颜色为灰色
                getVerifyCode.setTextColor(getResources().getColor(R.color.gray));
                // 禁用按钮
                getVerifyCode.setEnabled(false);
            }
        }
    }

    // 刷新登录按钮的状态
    private void refreshNextButtonStatus() {
        // The login button needs an 11-character phone and a non-empty field for the current mode;
        // nothing is trimmed here, so spaces count, unlike in verifyInput.
        if (nowLoginActivity == ACTIVITY_VERIFY) {
            btnLogin.setEnabled(etUserPhone.getText().toString().length() == 11
                    && verifyCode.getText().toString().length() != 0);
        } else if (nowLoginActivity == ACTIVITY_PASSWORD) {
            btnLogin.setEnabled(etUserPhone.getText().toString().length() == 11
                    && password.getText().toString().length() != 0);

        }
    }

    @Override
    protected void initView() {
        // Not cancelable, so the back key or an outside tap does not dismiss it; it closes through
        // the dialog's own confirm or cancel buttons.
        mChangeModeDialog = new CommonTipDialog(getActivity(), R.style.dialog_warn);
        mChangeModeDialog.setCancelable(false);
        layoutVerifyCode = (RelativeLayout) findViewById(R.id.layout_verify_code);
        layoutPasswordCode = (RelativeLayout) findViewById(R.id.layout_password_code);
        etUserPhone = (EditText) findViewById(R.id.mobile_phone);
        verifyCode = (EditText) findViewById(R.id.verify_code);
        btnLogin = (Button) findViewById(R.id.login);
        getVerifyCode = (TextView) findViewById(R.id.get_verify_code);
        mLlRoot = (ViewGroup) findViewById(R.id.root);
        usageProtocol = (TextView) findViewById(R.id.usage_protocol);
        logo = (ImageView) findViewById(R.id.logo);
        appTitle = (TextView) findViewById(R.id.app_title);
        tv_password_way = (TextView) findViewById(R.id.tv_password_way);
        tv_verify_way = (TextView) findViewById(R.id.tv_verify_way);
        ll_password_way = (LinearLayout) findViewById(R.id.ll_password_way);
        ll_verify_way = (LinearLayout) findViewById(R.id.ll_verify_way);
        bottom_password_way = findViewById(R.id.bottom_password_way);
        bottom_verify_way = findViewById(R.id.bottom_verify_way);

        ivSetting = (ImageView) findViewById(R.id.iv_setting);
        password = (EditText) findViewById(R.id.password);
        showOrHidePassword = (ImageView) findViewById(R.id.show_or_hide_password);
        forgetPassword = (TextView) findViewById(R.id.forget_password);
        // This has to come after all the findViewById calls, because iniLoginWay ends in
        // refreshNextButtonStatus, which reads btnLogin, password and verifyCode.
        iniLoginWay(nowLoginActivity);
    }

    @Override
    protected void initValue() {
        // The "userInfo" file is the one loginSuccess writes to; this class reads back the last
        // phone, the avatar URLs and the names from it.
        sharedPreferences = getSharedPreferences("userInfo",
                MODE_PRIVATE);
        // An empty default leaves the field blank on first use, so both buttons start disabled.
        etUserPhone.setText(sharedPreferences.getString
                ("userPhone", ""));
    }

    @Override
    protected void initEvent() {

        // Each mode tab sets nowLoginActivity before calling iniLoginWay, because the login button
        // check inside it depends on the mode.
        ll_password_way.setOnClickListener(new OnClickListener() {
            // 密码登录
            @Override
            public void onClick(View v) {
                nowLoginActivity = ACTIVITY_PASSWORD;
                iniLoginWay(nowLoginActivity);
            }
        });
        ll_verify_way.setOnClickListener(new OnClickListener() {
            // 验证码登录
            @Override
            public void onClick(View v) {
                nowLoginActivity = ACTIVITY_VERIFY;
                iniLoginWay(nowLoginActivity);
            }
        });

        forgetPassword.setOnClickListener(new OnClickListener() {
            // 忘记密码
            @Override
            public void onClick(View v) {
                // 跳转修改密码界面
                Intent intent = new Intent(LoginActivity.this, VerifyCodeActivity.class);
                // Started without a result request, so returning from it leaves the login screen
                // as it was.
                startActivity(intent);
            }
        });
        getVerifyCode.setOnClickListener(new OnClickListener() {
            // 发送验证码
            @Override
            public void onClick(View v) {
                // verifyPhoneInput only rejects an empty field; the button itself is enabled only
                // at 11 characters.
                if (verifyPhoneInput()) {
                    showProgressDialog("发送验证码...");
                    verifyCodeRequester.sendLoginVerifyCode(etUserPhone.getText().toString(), new OnSendVerifyCodeListener() {
                        @Override
                        public void onSendVerifyCodeSuccess() {
                            hideProgressDialog();
                            // The gray color is set at once; the button's text changes on the
                            // first tick of the countdown started below.
                            getVerifyCode.setTextColor(getResources().getColor(R.color.gray));

                            Toast.makeText(LoginActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();

                            // The cooldown starts only after the send succeeds, so a failed send
                            // leaves the button enabled for another try.
                            disableSendButton(SEND_INTERVAL);
                        }

                        @Override
                        public void onSendVerifyCodeFail(Exception exception) {
                            hideProgressDialog();
                            // A failure without a message shows a fixed network-error text
                            // instead.
                            ToastFactory.showToast(getActivity(), TextUtils.isEmpty(exception.getMessage()) ?
                                    "登录失败，请检查网络！" : exception.getMessage());
                        }
                    });
                }
            }
        });

        btnLogin.setOnClickListener(new OnClickListener() {
            // 登录
            @Override
            public void onClick(View v) {
                // The same button serves both modes; the current value of nowLoginActivity decides
                // which request is sent.
                if (nowLoginActivity == ACTIVITY_VERIFY) {
                    // 验证码登录
                    loginByVerifyCode();
                } else if (nowLoginActivity == ACTIVITY_PASSWORD) {
                    // 密码登录
                    loginByPassword();
                }


            }
        });

        usageProtocol.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 协议界面
                Intent newIntent = new Intent(LoginActivity.this.getActivity(),
                        TypeRuleDetailActivity.class);
                newIntent.putExtra("key_type", 2);
                startActivity(newIntent);
            }
        });

        // The password and verification-code watchers refresh only the login button; the phone
        // watcher below refreshes both buttons, since the send button also depends on the number.
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 刷新按钮
                refreshNextButtonStatus();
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
                // 刷新按钮
                refreshNextButtonStatus();
            }
        });

        etUserPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 刷新按钮
                refreshSendButtonStatus();
                refreshNextButtonStatus();
            }
        });

        mChangeModeDialog.setOnTipDialogListener(new CommonTipDialog.OnTipDialogListener() {
            @Override
            public void onSure() {
                // isDebug holds the new mode: the current mode is read again at confirm time and
                // its negation is written both through globalConfigRequester and to
                // BaseApplication.DEBUG.
                boolean isDebug = !globalConfigRequester.isDebugMode(LoginActivity.this);
                globalConfigRequester.setDebugMode(LoginActivity.this, isDebug);
                BaseApplication.DEBUG = isDebug;
                mChangeModeDialog.dismiss();
                ToastUtil.showToast(LoginActivity.this, isDebug ? "已经切换到 调试模式" : "已经切换到 生产模式");
            }

            @Override
            public void onCancel() {
                // Cancelling resets the tap count; the click handler has already reset it to zero
                // before showing the dialog, so this covers taps made while the dialog was open.
                mClickRootCount = 0;
            }
        });
        mLlRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the 20th tap resets the count to 0 and shows the dialog, so 20 more
                // taps are needed to show it again.
                mClickRootCount++;
                if (CHANGE_MODE_CLICK_COUNT == mClickRootCount) {
                    mClickRootCount = 0;
                    // The title states the mode in force when the dialog opens; onSure reads the
                    // mode again before toggling it.
                    boolean isDebug = globalConfigRequester.isDebugMode(LoginActivity.this);
                    if (isDebug) {
                        mChangeModeDialog.setTitle("现在是调试模式\n点击确认切换到生产模式！");
                    } else {
                        mChangeModeDialog.setTitle("现在是生产模式\n点击确认切换到调试模式！");
                    }
                    mChangeModeDialog.show();
                }
            }
        });

        showOrHidePassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the field between a masked password input type and plain text, swapping
                // the icon each time; showPassword starts false, so the first tap reveals the
                // text.
                if (showPassword) {
                    showPassword = false;
                    showOrHidePassword.setImageResource(R.drawable.show_password);
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    showPassword = true;
                    showOrHidePassword.setImageResource(R.drawable.hide_password);
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                }

            }
        });

    }

    /**
     * Shows only the input row of the chosen mode and, in password mode only, the forgot-password
     * link; the selected tab gets blue text and a blue underline, the other gray text and a white
     * underline. Any other value changes no views but still refreshes the login button.
     */
    private void iniLoginWay(int loginWay) {
        if (loginWay == ACTIVITY_VERIFY) {
            layoutVerifyCode.setVisibility(View.VISIBLE);
            layoutPasswordCode.setVisibility(View.GONE);
            forgetPassword.setVisibility(View.GONE);
            tv_password_way.setTextColor(getResources().getColor(R.color.gray));
            bottom_password_way.setBackgroundColor(getResources().getColor(R.color.white));
            tv_verify_way.setTextColor(getResources().getColor(R.color.blue_1));
            bottom_verify_way.setBackgroundColor(getResources().getColor(R.color.blue_1));
        } else if (loginWay == ACTIVITY_PASSWORD) {
            layoutVerifyCode.setVisibility(View.GONE);
            layoutPasswordCode.setVisibility(View.VISIBLE);
            forgetPassword.setVisibility(View.VISIBLE);
            tv_password_way.setTextColor(getResources().getColor(R.color.blue_1));
            bottom_password_way.setBackgroundColor(getResources().getColor(R.color.blue_1));
            tv_verify_way.setTextColor(getResources().getColor(R.color.gray));
            bottom_verify_way.setBackgroundColor(getResources().getColor(R.color.white));
        }
        refreshNextButtonStatus();
    }


    @Override
    protected void initRequest() {
        // Created after initEvent, which is fine because the listeners use these requesters only
        // when a click or dialog event happens later.
        personRequester = new PersonRequester();
        globalConfigRequester = new GlobalConfigRequester();
        verifyCodeRequester = new VerifyCodeRequester();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens before initRequest has run.
        if (personRequester != null) {
            personRequester.cancelAllRequest();
        }
        if (verifyCodeRequester != null) {
            verifyCodeRequester.cancelAllRequest();
        }
        // sendCountdown is left unchanged here, so a later instance resumes the remaining cooldown
        // in onCreate.
        if (handler != null && handler == mOwnHandler) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 将发送验证码按钮设置为禁用状态
     *
     * @param disableTime 禁用时间
     */
    private void disableSendButton(int disableTime) {
        // 激活倒计时
        sendCountdown = disableTime;
        // Any running timer is cancelled first, so only one timer decrements the shared count.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (sendCountdown > 0) {
            if (countDownTimer == null) {
                countDownTimer = new Timer();
            }
            // The task keeps its own Timer so a tick can tell whether it still belongs to the
            // current one.
            final Timer timer = countDownTimer;
            // The first tick runs at once and then every 1000 ms. Example with 60: the first tick
            // makes it 59 and posts; the tick that reaches 0 posts a refresh that re-enables the
            // button; the next one reaches -1 and stops the timer.
            countDownTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // A tick of a timer that was replaced or released stops that timer only.
                    if (countDownTimer != timer) {
                        timer.cancel();
                        return;
                    }
                    // 把倒计时减一
                    sendCountdown--;

                    // Below zero the timer stops and the static reference is cleared, so the next
                    // disableSendButton creates a fresh Timer.
                    if (sendCountdown < 0) {
                        // 如果倒计时小于0，则停止倒计时
                        timer.cancel();
                        countDownTimer = null;
                    } else {
                        // The timer runs on its own thread and cannot touch views, so it posts to
                        // the handler; after onDestroy clears the handler, ticks are dropped until
                        // a new instance sets one.
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_REFRESH_COUNTDOWN);
                        }
                    }
                }
            }, 0, 1000);
        }
    }

    /**
     * 验证码登录
     */
    private void loginByVerifyCode() {
        // verifyInput shows its own toast on failure, so nothing is sent and the progress dialog
        // is never shown.
        if (verifyInput()) {
            showProgressDialog("登录中...");
            personRequester.loginByVerifyCode(etUserPhone.getText().toString().trim(),
                    verifyCode.getText().toString().trim(), new OnLoginListener() {
                        @Override
                        public void onLoginSuccess(DoctorBean doctor, String errorCode, String token) {
                            hideProgressDialog();
                            /* "EDOC0024" 需要重新设置密码 */
                            if ("EDOC0024".equals(errorCode)) {
                                // 先保存相关信息
                                successDoctor = new DoctorBean();
                                // The doctor and token are kept for onActivityResult, because the
                                // login is completed only after the new password has been set.
                                successDoctor = doctor;
                                successToken = token;
                                // 跳转设置新密码界面
                                Intent intent = new Intent(LoginActivity.this, ResetPwdActivity.class);
                                // The phone is passed trimmed and the verification code as typed,
                                // together with isLogin true.
                                intent.putExtra("phonenum", etUserPhone.getText().toString().trim());
                                intent.putExtra("yzm", verifyCode.getText().toString());
                                intent.putExtra("isLogin", true);
                                startActivityForResult(intent, SET_NEW_PASSWORD);
                            } else {
                                // Any other errorCode, including null, completes the login at
                                // once.
                                loginSuccess(doctor, token);
                            }
                        }

                        @Override
                        public void onLoginFail(Exception error) {
                            hideProgressDialog();
                            ToastFactory.showToast(getActivity(), TextUtils.isEmpty(error.getMessage()) ?
                                    "登录失败，请检查网络！" : error.getMessage());
                        }
                    });
        }
    }

    /**
     * 账号密码登录
     */
    private void loginByPassword() {
        // Password login has no reset step: errorCode is ignored and every success goes straight
        // to loginSuccess.
        if (verifyInput()) {
            showProgressDialog("登录中...");
            personRequester.login(etUserPhone.getText().toString().trim(),
                    password.getText().toString().trim(), new OnLoginListener() {
                        @Override
                        public void onLoginSuccess(DoctorBean person, String errorCode, String token) {
                            hideProgressDialog();
                            loginSuccess(person, token);
                        }

                        @Override
                        public void onLoginFail(Exception error) {
                            hideProgressDialog();
                            ToastFactory.showToast(getActivity(), TextUtils.isEmpty(error.getMessage()) ?
                                    "登录失败，请检查网络！" : error.getMessage());
                        }
                    });
        }
    }

    private boolean verifyInput() {
        boolean isOK = false;
        // String.matches needs the whole string to match: a 1 followed by exactly ten digits, so
        // ten digits, letters or a leading 2 fail.
        String userReg = "[1]\\d{10}";
        // Checks the empty phone, then its format, then the current mode's field; only the first
        // failure is toasted, and a mode that is neither value returns false.
        if (TextUtils.isEmpty(etUserPhone.getText().toString().trim())) {
            Toast.makeText(this, "账号不能为空!", Toast.LENGTH_SHORT).show();

        } else {
            Boolean bool = etUserPhone.getText().toString().trim().
                    matches(userReg);

            if (!bool) {
                Toast.makeText(this, "请输入正确的手机号码!",
                        Toast.LENGTH_SHORT).show();

            } else {
                if (nowLoginActivity == ACTIVITY_VERIFY) {
                    if (TextUtils.isEmpty(verifyCode.getText().toString().trim())) {
                        Toast.makeText(this, "请输入验证码!", Toast.LENGTH_SHORT).show();
                    } else {
                        isOK = true;
                    }
                } else if (nowLoginActivity == ACTIVITY_PASSWORD) {
                    if (TextUtils.isEmpty(password.getText().toString().trim())) {
                        Toast.makeText(this, "请输入密码!", Toast.LENGTH_SHORT).show();
                    } else {
                        isOK = true;
                    }
                }
            }
        }

        return isOK;
    }

    private boolean verifyPhoneInput() {
        boolean isOK = false;
        // The text is not trimmed, so a field holding only spaces passes.
        if (etUserPhone.getText().toString().equals("")) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {
            isOK = true;
        }
        return isOK;
    }

    /**
     * Stores the user in UserManager together with the token, doctor ID, authentication status,
     * department name and account balance.
     */
    private void loginSuccess(final DoctorBean doctor, final String token) {
        hideProgressDialog();
        UserManager userManager = UserManager.getInstance(getActivity());
        userManager.saveMainUser(doctor);
        doctor.setToken(token);
        userManager.setToken(getActivity(), token);

        userManager.setDoctorIdNo(doctor.getDoctorIdNo());
        userManager.setAuthenticationStatus(doctor.getAuthenticationStatus());

        // Without department info, the stored department name is not updated.
        if (doctor.getDeptInfo() != null) {
            mUserManager.setDeptName(doctor.getDeptInfo().getDeptName());
        }
        mUserManager.setAccountBalance(doctor.getAccountBalance());

        // Writes the three entries that initValue and refreshSendButtonStatus read back: the last
        // phone, the avatar URL under the phone, and the name under the phone plus "Name"; apply
        // writes in the background.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userPhone", etUserPhone.getText().toString());
        editor.putString(etUserPhone.getText().toString(), doctor.getPicPath());
        editor.putString(etUserPhone.getText().toString() + "Name", doctor.getPersonName());
        editor.apply();
        // Next come LogoutLoginProcessor, the success broadcast and MainActivity; finish removes
        // this screen, so back does not return to the login.
        LogoutLoginProcessor.loginFromNetwork(this, token, doctor);
        sendBroadcast(new Intent(ACTION_LOGIN_SUCCESS));
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    /*设置新密码后返回*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the SET_NEW_PASSWORD request completes the login with the saved
        // doctor and token; any other result leaves the user on the login screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SET_NEW_PASSWORD:
                    loginSuccess(successDoctor, successToken);
                    break;
            }
        }
    }
}
