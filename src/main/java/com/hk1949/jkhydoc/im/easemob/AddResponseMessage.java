/*
 * Lets the doctor write one quick-reply phrase and send it to the server, either as a new phrase
 * or as an edit of the passed bean. onCreate reads the extra before anything else, because the
 * title, the prefilled text and the endpoint chosen in initRequest all depend on whether it is
 * null. A tap on save checks the text and posts it through the single request built in
 * initRequest; the result callback then either closes the screen or keeps it open with an error
 * toast.
 */
package com.hk1949.jkhydoc.im.easemob;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.im.data.model.QuickResponseBean;
import com.hk1949.jkhydoc.im.data.net.MessageUrl;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a quick-reply phrase, or edits the one passed as "QuickResponseBean". Returns RESULT_OK
 * once the server has saved it, so QuickResponseActivity reloads its list. Uses the one-field
 * layout of AddPatientGroupActivity.
 */
public class AddResponseMessage extends BaseActivity {

    private CommonTitle ctTitle;
    private EditText etResponse;
    private Button btnSave;
    /**
     * null when adding a new phrase.
     */
    private QuickResponseBean responseBean;
    /**
     * Built once in initRequest with the add or the update endpoint and reused for every save tap.
     */
    private JsonRequestProxy rq_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_patient_group);
        responseBean = (QuickResponseBean) getIntent().getSerializableExtra("QuickResponseBean");
        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
        ctTitle = (CommonTitle) findViewById(R.id.ct_title);
        etResponse = (EditText) findViewById(R.id.et_group_name);
        btnSave = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void initValue() {
        ctTitle.setTitle(responseBean == null ? "添加快速回复" : "编辑快速回复");
        etResponse.setHint("请输入回复内容");
        btnSave.setText("保存");
        // The shared layout's button may start disabled for its own screen; here a blank text is
        // refused on tap instead.
        btnSave.setEnabled(true);
        if (responseBean != null) {
            etResponse.setText(responseBean.getReplyText());
            // Moves the cursor after the prefilled text so the doctor can keep typing at its end.
            etResponse.setSelection(etResponse.getText().length());
        }
    }

    @Override
    protected void initEvent() {
        ctTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void initRequest() {
        String token = mUserManager.getToken(getActivity());
        // The endpoint is fixed here by whether a bean was passed, so save must add replyIdNo in
        // exactly the edit case to match it.
        rq_save = new JsonRequestProxy(responseBean == null ? MessageUrl.addResponseURL(token)
                : MessageUrl.updateResponseURL(token));
        rq_save.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), "网络异常，请重试");
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                // Both the result and the error path close the progress dialog that save opened,
                // so neither leaves it on screen.
                hideProgressDialog();
                // Only a "result" value of exactly "success" counts as saved; any other value, or
                // a missing one, keeps the screen open for another try.
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    ToastFactory.showToast(getActivity(), "保存成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastFactory.showToast(getActivity(),
                            mDataParser.getValue(response, "message", String.class), "保存失败，请重试");
                }
            }
        });
    }

    private void save() {
        String replyText = etResponse.getText().toString().trim();
        // The text is trimmed first, so input of only spaces counts as blank and no request is
        // sent.
        if (StringUtil.isNull(replyText)) {
            ToastFactory.showToast(getActivity(), "请输入回复内容");
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("doctorIdNo", mUserManager.getDoctorIdNo());
            param.put("replyText", replyText);
            // replyIdNo names the phrase to change and is put in the body only when editing.
            if (responseBean != null) {
                param.put("replyIdNo", responseBean.getReplyIdNo());
            }
        } catch (JSONException e) {
            ToastFactory.showToast(getActivity(), "参数错误");
            return;
        }
        showProgressDialog("请稍等...");
        rq_save.post(param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending save request when the screen is destroyed.
        rq_save.cancel();
    }
}
