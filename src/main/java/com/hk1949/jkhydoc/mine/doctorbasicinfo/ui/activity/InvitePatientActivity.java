/*
 * Shows the doctor's patient-invitation page in a WebView. onCreate runs initView, which turns on
 * JavaScript, turns off caching and makes the page scale to the screen. It then runs initValue,
 * which loads the URL built from the signed-in doctor's id and installs a client that opens
 * followed links in this same view. Before loading, loadURL wipes the view's history, form data
 * and three WebView database files, and gives the view an explicit full-screen layout.
 */
package com.hk1949.jkhydoc.mine.doctorbasicinfo.ui.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.data.net.InvitePatientUrl;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.ScreenUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

/**
 * 邀请注册患者
 */
public class InvitePatientActivity extends BaseActivity {

    private CommonTitle commonTitle;
    private WebView wvInvitePatient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_patient);

        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        wvInvitePatient = (WebView) findViewById(R.id.wv_invite_patient);

        WebSettings settings = wvInvitePatient.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch the page from the network rather than from a stored
        // copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
    }

    @Override
    protected void initValue() {
        // The URL comes from InvitePatientUrl, keyed by the doctor id held in the inherited
        // mUserManager.
        loadURL(InvitePatientUrl.invitePatientDetail(mUserManager.getDoctorIdNo()));
        wvInvitePatient.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {//结束
                super.onPageFinished(view, url);
                // Once the page has finished, requestLayout asks the view to measure itself again,
                // now that its content height is known.
                Logger.e("onPageFinished contentHeight " + view.getContentHeight() + " height " + view.getHeight());
                view.requestLayout();
            }

        });
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
    }

    @Override
    protected void initRequest() {

    }

    private void loadURL(String url) {
        Logger.e("url " + url);
        clearWebViewCache();
        DisplayMetrics mScreenMetrics = ScreenUtil.getScreenMetrics(getActivity().getWindowManager());
        // This runs from onCreate, before any layout pass, so an explicit full-screen size gives
        // the view real dimensions for the wide-viewport and overview scaling set in initView.
        wvInvitePatient.layout(0, 0, mScreenMetrics.widthPixels, mScreenMetrics.heightPixels);
        wvInvitePatient.loadUrl(url);
    }

    //清除WebView缓存
    private void clearWebViewCache() {
        //清理Webview缓存数据库
        wvInvitePatient.clearHistory();
        wvInvitePatient.clearFormData();
        // Context.deleteDatabase just returns false when no database has the given name, so
        // missing files are harmless here.
        getActivity().deleteDatabase("webview.db");
        getActivity().deleteDatabase("webviewCookiesChromium.db");
        getActivity().deleteDatabase("webviewCache.db");
        // Loads an empty HTML document, so the view holds blank content until the real URL
        // replaces it.
        wvInvitePatient.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
    }
}
