/*
 * Screen where staff act on returned equipment for one registration, identified by an int register
 * id passed in the intent. It has two buttons: confirm sets auditFlag to 1 and refuse sets it to
 * 0. Either button then sends a retrieval request through ActivityRequester with the token, the
 * register id and that flag. On success a toast is shown and the screen closes. On failure the
 * error is shown and the screen stays open for another try. Pending requests are cancelled on
 * destroy.
 */
package com.hk1949.jkhydoc.module.health_activity.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.module.health_activity.business.request.ActivityRequester;
import com.hk1949.jkhydoc.module.health_activity.business.response.OnRetrieveDeviceEquipmentListener;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class RetrieveDeviceActivity extends BaseActivity {
    /**
     * Intent extra holding the registration id. A missing extra and a value of 0 are both
     * rejected.
     */
    public static final String KEY_REGISTER_ID = "key_register_id";

    private CommonTitle commonTitle;
    private Button btnSure;
    private Button btnRefuse;
    private ActivityRequester mActivityRequester;
    private int registerIdNo = 0;
    /**
     * Set right before each request, 1 for confirm and 0 for refuse, and read inside
     * queryDistributeEquipment. It has no meaningful value before a button is tapped.
     */
    private int auditFlag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_device);
        if (getAndVerifyLaunchParams()) {
            initView();
            initValue();
            initEvent();
            initRequest();
        } else {
            Toast.makeText(getActivity(), "传递参数不合法", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        // getIntExtra falls back to 0 when the extra is absent, so absent and 0 are treated alike
        // as invalid.
        registerIdNo = getIntent().getIntExtra(KEY_REGISTER_ID, 0);
        return registerIdNo != 0;
    }


    @Override
    protected void initView() {
        commonTitle = findViewById(R.id.ct_title);
        btnSure = findViewById(R.id.btn_sure);
        btnRefuse = findViewById(R.id.btn_refuse);
    }

    /**
     * Nothing needs to be shown before the user picks a button, so this is empty.
     */
    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before the call, because the request reads the field rather
                // than taking it as an argument.
                auditFlag = 1;
                queryDistributeEquipment();
            }
        });
        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auditFlag = 0;
                queryDistributeEquipment();
            }
        });
    }

    @Override
    protected void initRequest() {
        mActivityRequester = new ActivityRequester();
    }

    /**
     * Sends the retrieval request with the current auditFlag. Confirm and refuse get the same
     * success toast and close, and nothing here tells the two outcomes apart. On failure, the
     * exception's message is shown, or "失败" when it is empty.
     */
    private void queryDistributeEquipment() {
        showProgressDialog("加载中...");
        mActivityRequester.getRetrieveDeviceEquipment(mUserManager.getToken(getActivity()), registerIdNo, auditFlag,new OnRetrieveDeviceEquipmentListener() {
            @Override
            public void onRetrieveDeviceEquipmentSuccess() {
                hideProgressDialog();
                Toast.makeText(getActivity(),"收回设备成功",Toast.LENGTH_SHORT).show();
                // Closing on success means a completed retrieval cannot be sent a second time from
                // this screen.
                finish();
            }

            @Override
            public void onRetrieveDeviceEquipmentFail(Exception e) {
                hideProgressDialog();
                Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage()) ? "失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消网络请求
        if (mActivityRequester != null) {
            // Cancels any request still running, since its callbacks would otherwise show a toast
            // and call finish on an activity that is already destroyed.
            mActivityRequester.cancelAllRequest();
        }
    }
}
