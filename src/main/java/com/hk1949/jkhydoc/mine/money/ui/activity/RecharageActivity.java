/*
 * Runs a screen for buying cloud credit. It needs a non-empty cloud number passed in the launch
 * intent; without one it shows an error and closes. The cloud number is displayed, and the charge
 * button is enabled only while the amount field has text. A click parses the amount into a
 * CloudRecord, rejects zero, and sends the record through MoneyRequester.buyCloud with the user's
 * token. A text link opens TypeRuleDetailActivity on the cloud-question page, and any pending
 * requests are cancelled when the activity is destroyed.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.mine.money.business.request.MoneyRequester;
import com.hk1949.jkhydoc.mine.money.business.response.OnBuyCloudListener;
import com.hk1949.jkhydoc.mine.money.data.model.CloudRecord;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

/**
 * 彩云充值页面
 */
public class RecharageActivity extends BaseActivity {

    /**
     * Intent extra key for the cloud number shown on screen; callers must put a string that passes
     * StringUtil.isNull, or the activity finishes at once.
     */
    public static final String KEY_CLOUD_NUM = "key_cloud_num";

    /**
     * Created once in initValue and reused on every click; each click overwrites only its dispatch
     * number before the request is sent.
     */
    private CloudRecord cloud;

    private String cloudNum;

    private CommonTitle commonTitle;
    private TextView tvCloudNum;
    private TextView tvCloudExplain;
    private EditText etMoney;
    private Button btnCharge;

    private MoneyRequester moneyRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharage);
        // Views must be bound before initValue writes to them, and the requester exists before the
        // user can press the now-wired button.
        if (getAndVerifyLaunchParams()) {
            initView();
            initValue();
            initEvent();
            initRequest();
        } else {
            // On this path initView and initRequest never run, so moneyRequester stays null until
            // onDestroy.
            Toast.makeText(getActivity(), "传递参数不合法", Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        cloudNum = getIntent().getStringExtra(KEY_CLOUD_NUM);

        // getStringExtra gives null when the extra is absent, so a missing key also fails this
        // check.
        return !(StringUtil.isNull(cloudNum));
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);

        tvCloudNum = (TextView) findViewById(R.id.tv_cloud_num);
        tvCloudExplain = (TextView) findViewById(R.id.tv_cloud_explain);

        etMoney = (EditText) findViewById(R.id.et_money);
        btnCharge = (Button) findViewById(R.id.btn_charge);
    }

    @Override
    protected void initValue() {
        cloud = new CloudRecord();

        tvCloudNum.setText(cloudNum);

        // Brings the button state in line with the field text before any typing happens.
        refreshBtn();
    }

    private void refreshBtn() {
        // Recomputed after every edit by the TextWatcher below, so the button tracks the field as
        // it changes.
        btnCharge.setEnabled(!StringUtil.isNull(etMoney.getText().toString()));
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);

        btnCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text maps to "0.00", which parses to 0.0; text such as "." or "1.2.3"
                // throws and is also stored as 0.0, so both cases fall into vertifyInfo's zero
                // check.
                try {
                    cloud.setDispatchCloudNumber(Double
                            .valueOf(StringUtil.isNull(etMoney.getText().toString()) ? "0.00"
                                    : etMoney.getText().toString()));
                } catch (NumberFormatException e) {
                    cloud.setDispatchCloudNumber(0.0);
                }

                // The purchase request is sent only when vertifyInfo accepts the parsed amount.
                if (vertifyInfo())
                    chargeCloud();
            }
        });

        tvCloudExplain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        TypeRuleDetailActivity.class);
                // Type 4 selects the cloud-question page in TypeRuleDetailActivity.
                intent.putExtra(TypeRuleDetailActivity.KEY_TYPE,
                        TypeRuleDetailActivity.KEY_CLOUD_QUESTION);
                startActivity(intent);
            }
        });

        etMoney.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged acts; the other two callbacks are empty.
                refreshBtn();
            }
        });
    }

    @Override
    protected void initRequest() {
        // A single requester carries every buy request, so onDestroy can cancel all of them in one
        // call.
        moneyRequester = new MoneyRequester();
    }

    // 购买彩云
    private void chargeCloud() {
        // Success only shows a toast and leaves the screen open; failure shows the exception
        // message, or a default text when the message is empty.
        moneyRequester.buyCloud(mUserManager.getToken(getActivity()),
                cloud, new OnBuyCloudListener() {

                    @Override
                    public void onGetCloudSuccess(CloudRecord cloudRecord) {
                        Toast.makeText(getActivity(), "彩云充值成功",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onGetCloudFail(Exception e) {
                        Toast.makeText(
                                getActivity(),
                                StringUtil.isNull(e.getMessage()) ? "彩云充值失败" : e
                                        .getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    private boolean vertifyInfo() {
        boolean result = false;
        // Only an exact zero is rejected; for example "-5" parses to -5.0 and passes.
        if (cloud.getDispatchCloudNumber() == 0) {
            Toast.makeText(getActivity(), "请输入充值金额", Toast.LENGTH_SHORT).show();
        } else
            result = true;

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the invalid-launch path, where initRequest was skipped.
        if (moneyRequester != null) {
            moneyRequester.cancelAllRequest();
        }
    }
}
