/*
 * Confirms a web login that was started by scanning a code. The scanned ID arrives in the intent
 * extra KEY_WEB_SCAN_UUID, and when the user taps the login button it is sent with the user's
 * token through PersonRequester. onCreate checks the extra first and finishes with a toast if it
 * is missing, so views, listeners and the requester are set up only for a valid ID. A successful
 * reply closes the screen, while a failure shows the error message and leaves the screen open for
 * another try. Pending requests are cancelled when the activity is destroyed.
 */
package com.hk1949.jkhydoc.scancode.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.global.business.request.PersonRequester;
import com.hk1949.jkhydoc.home.business.response.OnWebScanLoginListener;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class WebScanLoginActivity extends BaseActivity {
    public static final String KEY_WEB_SCAN_UUID = "key_web_scan_uuid";
    private CommonTitle commonTitle;
    private Button btnWebLogin;
    private String scanUuid;
    private PersonRequester personRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_scan_login);

        // initView must run before initEvent, which attaches listeners to the views it finds.
        // initRequest creates the requester before any click can reach webScanLogin.
        if(getAndVerifyLaunchParams()){
            //如果参数合法
            initView();
            initValue();
            initEvent();
            initRequest();
        }else {
            Toast.makeText(getActivity(), "传递参数不合法", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        scanUuid = getIntent().getStringExtra(KEY_WEB_SCAN_UUID);
        // The ID is valid only when the extra is present and StringUtil.isNull does not report it
        // as null; it is kept in scanUuid for the button click.
        return !StringUtil.isNull(scanUuid);
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        btnWebLogin = (Button) findViewById(R.id.btn_web_login);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        btnWebLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webScanLogin(scanUuid);
            }
        });
    }

    @Override
    protected void initRequest() {
        personRequester = new PersonRequester();
    }

    /**
     * 二维码扫码登录
     * @param uuid
     */
    private void webScanLogin(String uuid){
        personRequester.webScanLogin(uuid, mUserManager.getToken(getActivity()), new OnWebScanLoginListener() {
            @Override
            public void onWebScanLoginSuccess() {
                Logger.e("O_O 扫码成功");
                finish();
            }

            @Override
            public void onWebScanLoginFail(Exception e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // personRequester is still null when the launch check failed, because initRequest then
        // never ran.
        if(personRequester != null){
            personRequester.cancelAllRequest();
        }
    }
}
