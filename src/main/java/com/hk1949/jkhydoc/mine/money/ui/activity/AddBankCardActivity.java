/*
 * Lets the signed-in user bind a bank card: it shows their name, takes a card number, gets a bank
 * from ChooseBankActivity and posts the three values to the bind endpoint. The text watcher and
 * onActivityResult both go through reBtnSure, so the next button is enabled only when the card
 * number is over 13 characters and a bank label is shown. rq_add is built in initRequest, which
 * onCreate calls before any click can reach addBankCard. A successful post sets RESULT_OK and
 * closes the screen.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.mine.money.data.model.BankBean;
import com.hk1949.jkhydoc.mine.money.data.net.MyAccountURL;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCardActivity extends BaseActivity {
    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_bank)
    TextView tvBank;
    @BindView(R.id.lay_choose_bank)
    LinearLayout layChooseBank;
    @BindView(R.id.et_card_id)
    EditText etCardId;
    @BindView(R.id.btn_next)
    Button btnNext;


    /**
     * Built once in initRequest and reused for every post; its listener handles both the error
     * path and the parsed result.
     */
    JsonRequestProxy rq_add;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private final static int CHOOSE_BANK = 1;

    /**
     * Null until a bank comes back from ChooseBankActivity; its remarks value is sent as the card
     * type.
     */
    private BankBean chooseBank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);

        // Binding must happen before initView, which writes to tvName; unbound view fields are
        // still null.
        ButterKnife.bind(this);

        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
        tvName.setText(mUserManager.getPersonName());
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        // Both title buttons finish without calling setResult, so the caller receives Android's
        // default RESULT_CANCELED.
        ctTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                finish();
            }
        });

        etCardId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is re-evaluated on every change and disabled at 13 characters or fewer.
                // For example, 14 digits with a bank chosen enables it.
                if (etCardId.getText().toString().length() > 13) {
                    reBtnSure();
                } else {
                    btnNext.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initRequest() {
        // The token is read once here, when the screen is created, and becomes part of the URL.
        rq_add = new JsonRequestProxy(getActivity(), MyAccountURL.bindBankCard(mUserManager.getToken(getActivity())));
        rq_add.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                // Closes the dialog opened in addBankCard; a null or empty error message is
                // replaced by a generic network-error text.
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage) ? "网络异常，请重试" : erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                // Only a "result" field equal to "success" counts as bound; any other or missing
                // value shows the failure toast and keeps the screen open.
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    ToastFactory.showToast(getActivity(), "添加绑定成功");
                    // RESULT_OK tells the starting screen that a card was added, so it can
                    // refresh.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastFactory.showToast(getActivity(), "添加失败，请重试");
                }
            }
        });
    }

    @OnClick({R.id.lay_choose_bank, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_choose_bank:
                Intent intent = new Intent(getActivity(), ChooseBankActivity.class);
                startActivityForResult(intent, CHOOSE_BANK);
                break;
            case R.id.btn_next:
                addBankCard();
                break;
        }
    }

    /**
     * Both conditions are needed: 14 digits with no bank chosen, or a chosen bank with 10 digits,
     * leaves the button disabled.
     */
    private void reBtnSure() {
        if (etCardId.getText().toString().length() > 13 && !StringUtil.isNull(tvBank.getText().toString())) {
            btnNext.setEnabled(true);
        } else {
            btnNext.setEnabled(false);
        }
    }

    private void addBankCard() {
        // Checks run in order: empty name, a name made only of digits, then card length; the first
        // one that fails shows a toast and stops the post.
        if (StringUtil.isNull(tvName.getText().toString())){
            ToastFactory.showToast(getActivity(), "姓名不能为空");
            return;
        }
        //全部数字
        if (tvName.getText().toString().matches("[0-9]+")) {
            ToastFactory.showToast(getActivity(), "姓名不符合要求，请到“我的”中完善");
            return;
        }
        String cardNo = etCardId.getText().toString();
        // A 12-character number is rejected here with a "too short" toast.
        if (cardNo.length() < 13) {
            ToastFactory.showToast(getActivity(), "银行卡卡号过短，请核实并重新输入");
            return;
        }
        // cardType comes from the chosen BankBean's remarks, while bank is the label shown in
        // tvBank.
        JSONObject object = new JSONObject();
        try {
            object.put("doctorIdNo", mUserManager.getDoctorIdNo());
            object.put("cardType", chooseBank.getRemarks());
            object.put("cardNo", cardNo);
            object.put("bank", tvBank.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog stays up until onResult or onResponseError hides it.
        showProgressDialog("正在添加");
        rq_add.post(object);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser fails this check, so any earlier bank choice is kept.
        if (resultCode == RESULT_OK && requestCode == CHOOSE_BANK) {
            // Reads the extra under the key that ChooseBankActivity writes.
            chooseBank = (BankBean) data.getSerializableExtra("BankBean");
            tvBank.setText(chooseBank.getLabel());
            reBtnSure();
        }
    }
}
