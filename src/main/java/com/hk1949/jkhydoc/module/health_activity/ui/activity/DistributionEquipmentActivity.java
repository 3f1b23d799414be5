/*
 * Screen where staff confirm handing out equipment for one registration, identified by an int
 * register id passed in the intent. It shows that registration's web detail page in a WebView,
 * along with a warning line and a confirm button. Tapping confirm sends the distribution request
 * through ActivityRequester. On success the warning and button are hidden and the page is
 * reloaded. On destroy, the WebView is torn down and pending requests are cancelled.
 */
package com.hk1949.jkhydoc.module.health_activity.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.global.data.net.ServiceHost;
import com.hk1949.jkhydoc.module.health_activity.business.request.ActivityRequester;
import com.hk1949.jkhydoc.module.health_activity.business.response.OnDistributeEquipmentListener;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class DistributionEquipmentActivity extends BaseActivity {
    /**
     * Intent extra holding the registration id. A missing extra and a value of 0 are both
     * rejected.
     */
    public static final String KEY_REGISTER_ID = "key_register_id";
    /**
     * Sent as both the appFrom and the fromDoctor query values of the detail page URL.
     */
    public static final String APP_TYPE = "android";

    private CommonTitle commonTitle;
    private WebView webDetail;
    private WebSettings webSettings;
    private TextView tvInfo;
    private Button btnSure;

    private ActivityRequester mActivityRequester;
    /**
     * Stays 0 until getAndVerifyLaunchParams reads the intent, and 0 means no valid registration.
     */
    private int registerIdNo = 0;
    private String detailWebUrl;//详情网页链接

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_equipment);
        // Setup runs in this order because initValue writes to tvInfo and loads webDetail, and
        // both are looked up in initView. The requester is created last, which works because it is
        // first used on a button click.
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
        // getIntExtra falls back to 0 when the extra is absent, so the check below rejects both an
        // absent extra and an explicit 0.
        registerIdNo = getIntent().getIntExtra(KEY_REGISTER_ID, 0);
        Logger.e("dev K_K2", " registerIdNo value:" + registerIdNo);
        return registerIdNo != 0;
    }

    @Override
    protected void initView() {
        commonTitle = findViewById(R.id.ct_title);
        webDetail = findViewById(R.id.web_detail_activity);
        btnSure = findViewById(R.id.btn_sure);
        tvInfo = findViewById(R.id.tv_info);

        webSettings = webDetail.getSettings();
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        // Exposes this activity object to scripts in the loaded page under the name webkit.
        webDetail.addJavascriptInterface(this, "webkit");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);//开启本地存储
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    @Override
    protected void initValue() {
        tvInfo.setText("该订单中可能存在未审核的病例，请仔细确认");
        // For register id 42 this gives
        // ghp/person/activity/detail/42?token=<token>&appFrom=android&fromDoctor=android, appended
        // to the web app host. The result is kept in detailWebUrl so it can be reloaded after a
        // successful distribution.
        String urlTemp = "ghp/person/activity/detail/" + registerIdNo + "?token=" + mUserManager.getToken(getActivity()) + "&appFrom=" + APP_TYPE +
                "&fromDoctor=" + APP_TYPE;
        detailWebUrl = ServiceHost.getWebAPPAPI() + urlTemp;
        // 日志中不输出 token
        Logger.e("dev P_P", " detailWebUrl value:" + ServiceHost.getWebAPPAPI() + "ghp/person/activity/detail/" + registerIdNo);
        webDetail.loadUrl(detailWebUrl);
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryDistributeEquipment();
            }
        });
    }

    @Override
    protected void initRequest() {
        mActivityRequester = new ActivityRequester();
    }

    /**
     * Both callbacks hide the progress dialog. On failure, the exception's message is shown, or
     * "失败" when StringUtil.isNull reports the message empty. The screen then stays as it was, so
     * the user can tap confirm again.
     */
    private void queryDistributeEquipment() {
        showProgressDialog("加载中...");
        mActivityRequester.getDistributeEquipment(registerIdNo, mUserManager.getToken(getActivity()), new OnDistributeEquipmentListener() {
            @Override
            public void onDistributeEquipmentSuccess() {
                hideProgressDialog();
                Toast.makeText(getActivity(), "设备发放成功", Toast.LENGTH_SHORT).show();
                // Hiding the button means the distribution cannot be confirmed a second time from
                // this screen.
                setViewStas();
                // Reloading the same URL makes the page show the registration's updated state.
                webDetail.loadUrl(detailWebUrl);
            }

            @Override
            public void onDistributeEquipmentFail(Exception e) {
                hideProgressDialog();
                Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage()) ? "失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void setViewStas() {
        tvInfo.setVisibility(View.GONE);
        btnSure.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webDetail != null) {
            // The WebView is emptied and its history cleared. It is then taken out of its parent
            // before destroy(), since a WebView must be detached from the view hierarchy before it
            // is destroyed.
            webDetail.setWebViewClient(null);
            webDetail.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webDetail.clearHistory();
            ((ViewGroup) webDetail.getParent()).removeView(webDetail);
            webDetail.destroy();
            webDetail = null;
        }
        //取消网络请求
        if (mActivityRequester != null) {
            // The success callback calls webDetail.loadUrl, and webDetail has just been set to
            // null, so any pending requests are cancelled here.
            mActivityRequester.cancelAllRequest();
        }
    }
}
