/*
 * Lets the user type a patient group name and then either creates a new group or renames an
 * existing one, depending on the changeGroupName extra. In create mode (any value but 666, with -1
 * when the extra is absent) the name is handed to SelectMembersActivity with type 1, and nothing
 * is sent from here. In rename mode the button posts the group id and name through
 * rq_changeGroupName, and a successful response returns the server's group name to the caller
 * before the screen closes. A text watcher keeps the button's enabled state and groupName in step
 * with the input.
 */
package com.hk1949.jkhydoc.module.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.module.message.bean.PatientGroupBean;
import com.hk1949.jkhydoc.url.PatientGroupUrl;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.EmojiEditText;
import com.hk1949.request.JsonRequestProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPatientGroupActivity extends BaseActivity {

    private CommonTitle ctTitle;
    private EmojiEditText et_group_name;
    private Button btn_next;
    private String groupName;
    private int changeGroupName;//666重命名 其他或者不传为新建
    private int patientGroupId;//分组id
    JsonRequestProxy rq_changeGroupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_patient_group);
        Intent intent = getIntent();
        // Extras are read before initView because initView switches the button text and title for
        // rename mode.
        changeGroupName = intent.getIntExtra("changeGroupName", -1);
        // Defaults to -1 when the caller omits it, and is sent unchanged in rename mode.
        patientGroupId = intent.getIntExtra("patientGroupId", -1);
        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
        et_group_name = (EmojiEditText) findViewById(R.id.et_group_name);
        btn_next = (Button) findViewById(R.id.btn_next);
        ctTitle = (CommonTitle) findViewById(R.id.ct_title);
        if (changeGroupName == 666) {
            btn_next.setText("完成");
            ctTitle.setTitle("修改分组名称");
        }

    }

    @Override
    protected void initValue() {
        et_group_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Disables the button as soon as the trimmed text is empty, so input of only
                // spaces counts as empty.
                if (et_group_name.getText().toString().trim().length() <= 0) {

                    btn_next.setEnabled(false);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // groupName is only overwritten with non-blank trimmed text, so "  Ward A "
                // becomes "Ward A". Clearing the field keeps the last name but leaves the button
                // disabled.
                if (et_group_name.getText().toString().trim().length() > 0) {
                    btn_next.setEnabled(true);
                    groupName = et_group_name.getText().toString().trim();
                    Log.e("WR", "groupName" + groupName);
                }

            }
        });
    }

    @Override
    protected void initEvent() {
        ctTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                AddPatientGroupActivity.this.finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeGroupName == 666) {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("patientGroupId", patientGroupId);
                        params.put("groupName", groupName);
                        // rq_changeGroupName is created in initRequest, which onCreate runs before
                        // any click can arrive.
                        rq_changeGroupName.post(params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    // Creation continues on the member selection screen, and this activity stays
                    // on the back stack because it does not finish.
                    Intent intent = new Intent(AddPatientGroupActivity.this, SelectMembersActivity.class);
                    intent.putExtra("groupName", groupName);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }

            }
        });

    }

    @Override
    protected void initRequest() {
        rq_changeGroupName = new JsonRequestProxy(PatientGroupUrl.udpateGroupName(mUserManager.getToken(getActivity())));
        rq_changeGroupName.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                // Only a successful result sets RESULT_OK with the returned name. Otherwise the
                // activity still finishes below without a result, so the caller receives
                // RESULT_CANCELED.
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    String arrStr = mDataParser.getValue(response, "data", String.class);
                    PatientGroupBean groupBean = mDataParser.parseObject(arrStr, PatientGroupBean.class);
                    Intent data = new Intent();
                    data.putExtra("groupName", groupBean.getGroupName());
                    AddPatientGroupActivity.this.setResult(RESULT_OK, data);
                }
                // The server's message is shown for both outcomes before the screen closes.
                String msgStr = mDataParser.getValue(response, "message", String.class);
                Toast.makeText(AddPatientGroupActivity.this, msgStr, Toast.LENGTH_SHORT).show();
                hideProgressDialog();
                AddPatientGroupActivity.this.finish();
            }

            @Override
            public void onResponseError(String erroMessage) {
                // Unlike onResult, an error keeps the screen open so the user can try again.
                hideProgressDialog();
                ToastFactory.showToast(AddPatientGroupActivity.this.getActivity(), erroMessage, "请求失败!");
            }
        });
    }
}
