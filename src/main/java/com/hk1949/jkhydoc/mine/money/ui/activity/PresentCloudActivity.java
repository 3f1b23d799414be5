/*
 * Lets the doctor send a number of clouds (彩云) to the chat partner passed in the starting intent,
 * asks for confirmation first, and returns the outcome to the caller. The next button is enabled
 * only while the amount field holds non-blank text. A click parses the amount into the shared
 * CloudRecord, rejects zero and opens a confirmation dialog. On confirm, presentCloud completes
 * the record with sender, recipient and time and sends it through MoneyRequester. On success the
 * count and the typed message go back with RESULT_OK and the screen closes.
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
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.home.mysign.dialog.PublicUnOpenedDialog;
import com.hk1949.jkhydoc.im.data.model.ChatPerson;
import com.hk1949.jkhydoc.mine.money.business.request.MoneyRequester;
import com.hk1949.jkhydoc.mine.money.business.response.OnGiveCloudListener;
import com.hk1949.jkhydoc.mine.money.data.model.CloudRecord;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.WRDialog;

/**
 * 赠送彩云
 */
public class PresentCloudActivity extends BaseActivity {
    public static final String KEY_PERSON = "key_person";

    private MoneyRequester moneyRequester;
    private CommonTitle commonTitle;
    private EditText etCloudCount, etContent;
    private TextView caiyunGuize;
    private Button btnNext;
    /**
     * A single record created in initValue and reused: the click sets its count, and presentCloud
     * fills in the rest before sending.
     */
    private CloudRecord cloud;
    private ChatPerson chatPerson;
    private PublicUnOpenedDialog dialog;
    /**
     * Sent unchanged as the sender's person type in every request.
     */
    private static int personType = 1;
    /**
     * The recipient's chat id from the intent; its prefix decides the recipient type in
     * presentCloud.
     */
    private String chatWithID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_present_cloud);
        // Both extras are read before initView but used only after a click, by the dialog text and
        // by presentCloud.
        chatPerson = (ChatPerson) getIntent().getSerializableExtra("chatPerson");
        chatWithID = getIntent().getStringExtra("chatWithID");
        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        etCloudCount = (EditText) findViewById(R.id.et_cloud_count);
        etContent = (EditText) findViewById(R.id.et_content);
        caiyunGuize = (TextView) findViewById(R.id.caiyun_guize);
        btnNext = (Button) findViewById(R.id.btn_next);
        // Starts disabled; the text watcher enables it once the amount field has non-blank text.
        btnNext.setEnabled(false);
    }


    @Override
    protected void initValue() {
        cloud = new CloudRecord();
        dialog=new PublicUnOpenedDialog(getActivity(),R.style.dialog_warn);
    }


    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Empty text becomes "0.00", and unparsable text such as "abc" becomes 0.0
                    // through the catch, so vertifyInfo sees zero and rejects both; "5" becomes
                    // 5.0.
                    cloud.setDispatchCloudNumber(Double.valueOf(StringUtil.isNull(etCloudCount.getText().toString())?"0.00":etCloudCount.getText().toString()));
                } catch (NumberFormatException e) {
                    cloud.setDispatchCloudNumber(0.0);
                }
                if (vertifyInfo()) {

                    // This local dialog shadows the dialog field. Its message repeats the raw
                    // typed text, not the parsed number.
                    final WRDialog dialog = DialogFactory.showNormalDialog(
                            getActivity(),
                           "彩云赠送",
                            "您将赠送" + etCloudCount.getText().toString() + "朵彩云给" + chatPerson.getNickname() + "\n彩云赠送后将无法撤回！");
                    dialog.setChoiceOneButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setChoiceTwoListener("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request is started before the dialog is dismissed; its outcome
                            // comes back through OnGiveCloudListener.
                            presentCloud();
                            dialog.dismiss();
                        }
                    });

                }

            }
        });
        etCloudCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because the text is trimmed, spaces alone keep the button disabled.
                if (StringUtil.isNull(etCloudCount.getText().toString().trim())) {
                    btnNext.setEnabled(false);
                } else {
                    btnNext.setEnabled(true);
                }
            }
        });

        caiyunGuize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TypeRuleDetailActivity.class);
                // NewMyAccountActivity sends this same extra key with 7 for its tax rule link.
                intent.putExtra("key_type",4);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initRequest() {
        // onDestroy null-checks this before cancelling.
        moneyRequester = new MoneyRequester();
    }

    /**
     * Only a count equal to zero fails, with a toast asking for a count.
     */
    private boolean vertifyInfo() {
        boolean isVertify = true;
        if (cloud.getDispatchCloudNumber() == 0) {
            isVertify = false;
            Toast.makeText(getActivity(), "请输入赠送的彩云个数", Toast.LENGTH_SHORT).show();
        }
        return isVertify;
    }

    private void presentCloud() {
        cloud.setPersonType(personType);
        cloud.setPersonIdNo(mUserManager.getDoctorIdNo());
        // ChatPerson holds the recipient id as a string; it is parsed to an int for the record.
        cloud.setDispatchPersonIdNo(Integer.parseInt(chatPerson.getPersonId()));
        cloud.setDispatchPersonName(chatPerson.getNickname());
        // A chat id that begins with "doctor_" marks the recipient as type 1, and anything else as
        // type 0; "doctor_12" gives 1 and "user_3" gives 0.
        if (chatWithID.startsWith("doctor_"))
            cloud.setDispatchPersonType(1);
        else
            cloud.setDispatchPersonType(0);
        // The dispatch time is the client clock in epoch milliseconds.
        cloud.setDispatchCloudTime(System.currentTimeMillis());
        moneyRequester.giveCloud(mUserManager.getToken(getActivity()), cloud, new OnGiveCloudListener() {
            @Override
            public void onGiveCloudSuccess(CloudRecord cloudRecord) {
                Toast.makeText(getActivity(), "彩云赠送成功", Toast.LENGTH_SHORT).show();
                Intent data = new Intent();
                // Returns the count from the record handed to this callback, not from the local
                // field, together with the message text, for the caller's onActivityResult.
                data.putExtra("cloudNum", cloudRecord.getDispatchCloudNumber());
                data.putExtra("content", etContent.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onGiveCloudFail(Exception e) {
                // On failure the screen stays open so the doctor can retry; the exception message
                // is shown when it is present.
                Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage()) ? "彩云赠送失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still pending on this requester so they do not go on after the screen
        // is closed.
        if (moneyRequester != null) {
            moneyRequester.cancelAllRequest();
        }
    }

}
