/*
 * Runs the cash-withdrawal screen. On creation it builds three JSON request proxies, then asks the
 * server for the doctor's usable balance and whether a withdrawal password exists, showing a
 * set-password dialog when the reply carries one specific error code. The amount field, the stored
 * balance and the chosen bank card together decide, through refreshBtnSure, whether the confirm
 * button is enabled. Picking a card goes through a separate activity whose result fills myCard.
 * Confirming opens a password fragment whose callback posts the withdrawal and, on success, moves
 * to a success screen and closes this one.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.mine.money.data.model.MyBankCardBean;
import com.hk1949.jkhydoc.mine.money.data.net.MyAccountURL;
import com.hk1949.jkhydoc.mine.money.ui.keyword.PassWordFragment;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.WRDialog;
import com.hk1949.request.JsonRequestProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawCashActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult for the card picker, and matched in
     * onActivityResult to recognise its result.
     */
    private final static int CHOOSE_BANK_CARD = 8;

    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.tv_bank_name)
    TextView tvBankName;
    @BindView(R.id.tv_card_id)
    TextView tvCardId;
    @BindView(R.id.lay_choose_bank)
    LinearLayout layChooseBank;
    @BindView(R.id.et_withdraw_num)
    EditText etWithdrawNum;
    @BindView(R.id.tv_usable_money)
    TextView tvUsableMoney;
    @BindView(R.id.btn_sure)
    Button btnSure;
    @BindView(R.id.tv_warning)
    TextView tvWarning;

    /**
     * Balance from the last successful balance reply. It stays 0 until that reply arrives, so
     * until then every positive amount fails the range check in refreshBtnSure.
     */
    private double usableMoney;
    /**
     * Card returned by the picker. It is null until one is chosen, which keeps the confirm button
     * disabled, and surePassword reads the card number from it.
     */
    private MyBankCardBean myCard;

    /**
     * Replaced with a new instance on every confirm click.
     */
    PassWordFragment passWordFragment;

    /**
     * All three proxies are created in initRequest, and the posts made from onCreate depend on
     * that having run first.
     */
    JsonRequestProxy rq_balance;
    JsonRequestProxy rq_withdraw;
    JsonRequestProxy rq_isSetSecret;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash);
        // Binding must come before initEvent and the request callbacks, which touch the bound
        // views.
        ButterKnife.bind(this);
        initView();
        initValue();
        initEvent();
        // initRequest must precede the two queries, because they post through proxies it creates.
        initRequest();
        rqBalance();
        rqSetSecret();
    }

    /**
     * 获取用户的可用余额
     */
    private void rqBalance() {
        JSONObject object = new JSONObject();
        try {
            // A JSONException from put is only printed, so the request is still posted with
            // whatever the object holds.
            object.put("personIdNo", mUserManager.getDoctorIdNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rq_balance.post(object);
    }

    /**
     * 查询是否配置了提现密码
     */
    private void rqSetSecret() {
        JSONObject object = new JSONObject();
        try {
            object.put("personIdNo", mUserManager.getDoctorIdNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        rq_isSetSecret.post(object);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        // A left title click closes the screen, and a right click does nothing.
        ctTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        etWithdrawNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-evaluated after every edit, so the warning and the button track the field as
                // the user types.
                refreshBtnSure();
            }
        });
    }


    /**
     * Chooses one of three states from the amount text. Empty text shows the balance, hides the
     * warning and disables the button. An amount outside (0, usableMoney] shows the warning, hides
     * the balance and disables the button; non-numeric text parses to NaN, which fails both
     * comparisons, so it lands here too. Otherwise the balance is shown, and the button is enabled
     * only if a card is chosen. Example with usableMoney 100: "150" and "0" both warn, while "50"
     * with a card enables the button.
     */
    private void refreshBtnSure() {
        if (StringUtil.isNull(etWithdrawNum.getText().toString())) {
            tvWarning.setVisibility(View.GONE);
            tvUsableMoney.setVisibility(View.VISIBLE);
            btnSure.setEnabled(false);
        } else if (!(parseAmount() > 0 && parseAmount() <= usableMoney)) {
            tvWarning.setVisibility(View.VISIBLE);
            tvUsableMoney.setVisibility(View.GONE);
            btnSure.setEnabled(false);
        } else {
            tvWarning.setVisibility(View.GONE);
            tvUsableMoney.setVisibility(View.VISIBLE);
            if (myCard == null) {
                btnSure.setEnabled(false);
            } else {
                btnSure.setEnabled(true);
            }
        }
    }

    /**
     * Returns NaN instead of throwing, so a caller's comparisons simply come out false for text
     * that is not a number.
     */
    private double parseAmount() {
        try {
            return Double.parseDouble(etWithdrawNum.getText().toString());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    @Override
    protected void initRequest() {
        // Each proxy's URL is built from the user token read at setup time.
        rq_balance = new JsonRequestProxy(getActivity(), MyAccountURL.getUsableBalance(mUserManager.getToken(getActivity())));
        rq_balance.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                Toast.makeText(getActivity(), StringUtil.isNull(erroMessage) ?
                        "网络异常，余额获取失败" : erroMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                //json解析
                String result = mDataParser.getValue(response, "result", String.class);
                // Any reply whose result is not "success" leaves the balance and its label
                // unchanged.
                if ("success".equals(result)) {
                    // Stored as the upper bound for refreshBtnSure, which next runs on the
                    // following edit or card choice.
                    usableMoney = mDataParser.getValue(response, "data", Double.class);
                    tvUsableMoney.setText("可用余额" + usableMoney + "元");
                }
            }
        });

        rq_withdraw = new JsonRequestProxy(getActivity(), MyAccountURL.withdrawCash(mUserManager.getToken(getActivity())));
        rq_withdraw.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                Toast.makeText(getActivity(), StringUtil.isNull(erroMessage) ?
                        "网络异常，提现失败，请重试" : erroMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                String result = mDataParser.getValue(response, "result", String.class);
                // On success the success screen is started and this activity is finished, so back
                // navigation does not return to the form.
                if ("success".equals(result)) {
                    //提现成功
                    Intent intent = new Intent(getActivity(), WithdrawSuccessActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Falls back to a generic retry message when the reply carries no message.
                    String message = mDataParser.getValue(response, "message", String.class);
                    ToastFactory.showToast(getActivity(), StringUtil.isNull(message)?
                            "提现失败，请重试" : message);
                }
            }
        });

        rq_isSetSecret = new JsonRequestProxy(getActivity(), MyAccountURL.getIsSetPwd(mUserManager.getToken(getActivity())));
        rq_isSetSecret.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            // Errors from this query are ignored, and the screen stays usable without the dialog.
            @Override
            public void onResponseError(String erroMessage) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                //json解析
                String result = mDataParser.getValue(response, "result", String.class);
                // Only an error reply with this exact error code opens the set-password dialog,
                // and any other reply is ignored.
                if ("error".equals(result)) {
                    String errorCode = mDataParser.getValue(response, "errorcode", String.class);
                    if ("EGCP004".equals(errorCode)) {
                        //未配提现密码
                        showSetPwd();
                    }
                }
            }
        });
    }

    /**
     * 显示设置密码的弹窗
     */
    private void showSetPwd() {
        // Both dialog buttons dismiss it. The second button also opens the password screen with
        // password_type 1, versus 2 on the forgot-password path.
        final WRDialog initDialog = DialogFactory.showNormalDialog(getActivity(), "设置提现密码？", "您还没有设置提现密码\n是否立即去设置");
        initDialog.setChoiceOneButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDialog.dismiss();
            }
        });
        initDialog.setChoiceTwoListener("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WithdrawPasswordActivity.class);
                intent.putExtra("password_type", 1);
                startActivity(intent);
                initDialog.dismiss();
            }
        });
    }

    @OnClick({R.id.lay_choose_bank, R.id.btn_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_choose_bank:
                //选择银行卡
                Intent intent = new Intent(getActivity(), MyBankCradActivity.class);
                intent.putExtra("is_withdraw", true);
                // is_withdraw is passed to the card list, and the chosen card comes back through
                // onActivityResult under CHOOSE_BANK_CARD.
                startActivityForResult(intent, CHOOSE_BANK_CARD);
                break;
            case R.id.btn_sure:
                // The button only reaches here when enabled, which refreshBtnSure allows only with
                // an in-range amount and a chosen card.
                passWordFragment = PassWordFragment.newInstace();
                passWordFragment.show(getSupportFragmentManager(), "PassWordFragment");
                passWordFragment.setFragmentListener(new PassWordFragment.FragmentListener() {
                    @Override
                    public void forgetPassword() {
                        //忘记密码
                        Intent intent = new Intent(getActivity(), WithdrawPasswordActivity.class);
                        // password_type 2 separates this path from the setup dialog's 1.
                        intent.putExtra("password_type", 2);
                        startActivity(intent);
                    }

                    @Override
                    public void surePassword(String password) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("personIdNo", mUserManager.getDoctorIdNo());
                            // personType is fixed at 2. The amount is re-parsed from the field, so
                            // it reflects the text at the moment the password is confirmed.
                            object.put("personType", 2);
                            object.put("getAccount", Double.parseDouble(etWithdrawNum.getText().toString()));
                            object.put("bankCardNo", myCard.getCardNo());
                            object.put("getcashPwd", password);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The progress dialog is hidden again by either the result callback or the
                        // error callback of rq_withdraw.
                        showProgressDialog("提现中");
                        rq_withdraw.post(object);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from other requests, and cancelled picks, are only passed to super.
        if (Activity.RESULT_OK == resultCode && requestCode == CHOOSE_BANK_CARD) {
            myCard = (MyBankCardBean) data.getSerializableExtra("myBankCard");
            if (myCard != null) {
                tvBankName.setText(myCard.getBank());
                // The label is built from the last four characters of the card number; for
                // example, a number ending in 6789 gives the tail-number prefix followed by 6789.
                // Type "1" or "2" appends a card-kind word, and any other type appends nothing.
                String tvCard = "尾号" + myCard.getCardNo().substring(
                        myCard.getCardNo().length() - 4, myCard.getCardNo().length());
                if ("1".equals(myCard.getCardType())) {
                    tvCard += "储蓄卡";
                } else if ("2".equals(myCard.getCardType())) {
                    tvCard += "信用卡";
                }
                tvCardId.setText(tvCard);
            }
            // Runs even when no card came back, so a null card disables the button again.
            refreshBtnSure();
        }
    }
}
