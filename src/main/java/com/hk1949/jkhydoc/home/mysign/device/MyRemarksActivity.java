/*
 * Lets the user write or edit a remark on an order and save it to the server. initValue reads the
 * order id and any existing remark from the launching Intent, then either fills the input box with
 * that remark or shows a hint. Pressing save checks the text length, then rqUpdate posts the
 * remark with the order id. The request proxy is built on the first save and reused after that. On
 * a successful reply the screen returns the text as "remarkInfo" with RESULT_OK, finishes, and
 * posts a RefreshPrivateOrder event on the EventBus.
 */
package com.hk1949.jkhydoc.home.mysign.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshPrivateOrder;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.order.data.net.PrivateOrderUrl;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.EmojiEditText;
import com.hk1949.request.JsonRequestProxy;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRemarksActivity extends BaseActivity {

    private CommonTitle commonTitle;//toolBar
    private EmojiEditText etRemarks;//备注内容输入框.
    private Button btnSave;//保存
    private JsonRequestProxy rq_update;
    private String sOrderIdNo;
    /**
     * Intent extra key under which the caller passes the order id; the value is sent unchanged as
     * "orderIdNo" in the update body.
     */
    public static final String KEY_ORDERIDNO = "key_orderIdNo";

    /**
     * Existing remark passed under "remarkContent"; it is used only to pre-fill the input box.
     */
    private String remarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_remarks);
        // Order matters: initValue writes into etRemarks and initEvent binds listeners to views,
        // so both need the views found by initView.
        initView();
        initValue();
        initEvent();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        etRemarks = (EmojiEditText) findViewById(R.id.et_remarks);
        btnSave = (Button) findViewById(R.id.btn_save);
    }

    @Override
    protected void initValue() {
        sOrderIdNo = getIntent().getStringExtra(KEY_ORDERIDNO);
        remarks = getIntent().getStringExtra("remarkContent");
        // When no existing remark was passed, show a placeholder hint instead of text.
        if (!StringUtil.isNull(remarks)) {
            etRemarks.setText(remarks);
        } else {
            etRemarks.setHint("请添加备注信息...");
        }
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.length counts UTF-16 chars, so exactly 50 is accepted. At 51 only the
                // toast is shown and no request is sent.
                if (etRemarks.getText().toString().length() > 50) {
                    Toast.makeText(getActivity(), "输入的内容已超过50字符", Toast.LENGTH_SHORT).show();
                } else {
                    rqUpdate();
                }
            }
        });
    }

    @Override
    protected void initRequest() {

    }

    private void initRQs() {
        // The user's token is put into the URL once, when the proxy is built; later saves reuse
        // this same URL.
        rq_update = new JsonRequestProxy(PrivateOrderUrl.updatePrivateDoctorOrder(mUserManager.getToken(getActivity())));
        rq_update.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                // Shows the server's message when there is one, otherwise a generic network-retry
                // text.
                ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage) ? "网络不好，请重试!" : erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                // Hides the progress dialog before parsing, so it is cleared whether or not the
                // reply counts as success.
                updateResponse(response);
            }

            private void updateResponse(String response) {
                JSONObject object = JsonUtil.getSuccess(getActivity(), response);
                // Only a non-null result from JsonUtil.getSuccess counts as success; otherwise
                // nothing more happens here.
                if (object != null) {
                    ToastFactory.showToast(getActivity(), "备注添加成功");
                    Intent intent = new Intent();
                    // Reads the box at response time, so the returned text is whatever is in the
                    // box then, not necessarily the text that was sent.
                    intent.putExtra("remarkInfo", etRemarks.getText().toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    // Runs after finish() because finish only schedules the teardown; the event is
                    // still posted.
                    EventBus.getDefault().post(new RefreshPrivateOrder());
                }
            }
        });
    }

    private void rqUpdate() {
        // The first save builds the proxy. Later saves cancel any request still in flight, so only
        // the newest remark is posted.
        if (rq_update == null) {
            initRQs();
        } else {
            rq_update.cancel();
        }

        try {
            JSONObject json = new JSONObject();
            json.put("remark", etRemarks.getText().toString());
            json.put("orderIdNo", sOrderIdNo);
            rq_update.post(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
