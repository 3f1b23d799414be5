/*
 * Help screen that shows the server's help page in a WebView, with a title button that opens the
 * feedback form. Links to the help page's host over http or https load inside the view. Any other
 * link is sent to the system as an ACTION_VIEW intent. Back first walks the web history and only
 * then closes the screen. On destroy the view's history, form data and named WebView databases are
 * cleared before the view is destroyed.
 */
package com.hk1949.jkhydoc.mine.helpandfeedback.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.mine.helpandfeedback.data.net.HelpAndFeedbackUrl;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.ScreenUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

/**
 * 帮助和反馈
 */
public class HelpAndFeedBackActivity extends BaseActivity {

    private CommonTitle commonTitle;

    private WebView wvFeedbackAndHelpDetail;//H5显示问题帮助和反馈

    private WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_feed_back);
        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);

        wvFeedbackAndHelpDetail = (WebView) findViewById(R.id.wv_feedback_and_help_detail);
        webSettings = wvFeedbackAndHelpDetail.getSettings();
        // Enables JavaScript and exposes this activity to page scripts as "webkit". The interface
        // is removed again in onDestroy.
        webSettings.setJavaScriptEnabled(true);
        wvFeedbackAndHelpDetail.addJavascriptInterface(this, "webkit");
        webSettings.setUseWideViewPort(true);//设置HTML标签的宽度用WebView
        webSettings.setLoadWithOverviewMode(true);//设置页面自适应屏幕
        webSettings.setDisplayZoomControls(false);//不显示webview缩放按钮
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
    }

    @Override
    protected void initValue() {
        // Loads the same URL that isHelpPageUrl uses as its reference host.
        loadURL(HelpAndFeedbackUrl.queryFeedbackAndHelpInfo());
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                // Goes through onBackPressed, so the left title button also walks web history
                // first.
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                // The right title button opens the feedback form on top of this screen.
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
            }
        });

        wvFeedbackAndHelpDetail.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link such as "tel:..." or one to another host is handed to the system, and
                // returning true keeps it out of the WebView.
                if (!isHelpPageUrl(url)) {
                    openExternally(url);
                    return true;
                }
                // Resets the cache mode to default, because onKeyDown may have left it cache-first
                // after a back step.
                view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 在这重新调整高度, 解决第一次高度不够问题
                Logger.e("onPageFinished contentHeight " + view.getContentHeight() + " height " + view.getHeight());
                // Requests a new layout once the page has finished loading.
                view.requestLayout();
            }
        });
    }

    /**
     * Matches when the host equals the help page's host, ignoring case, and the scheme is http or
     * https. Path and port are not compared. A URL with no host, such as "mailto:...", never
     * matches.
     */
    private boolean isHelpPageUrl(String url) {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(HelpAndFeedbackUrl.queryFeedbackAndHelpInfo());
        String scheme = target.getScheme();
        return target.getHost() != null
                && target.getHost().equalsIgnoreCase(base.getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    private void openExternally(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Logger.e("open url failed " + url);
        }
    }

    private void loadURL(String url) {
        Logger.e("url " + url);

        DisplayMetrics displayMetrics = ScreenUtil.getScreenMetrics(getActivity().getWindowManager());
        // Gives the WebView the screen's full width and height before the first load.
        wvFeedbackAndHelpDetail.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        wvFeedbackAndHelpDetail.loadUrl(url);
    }

    @Override
    protected void initRequest() {
    }

    /**
     * Clears history and form data, deletes WebView databases by these file names, and loads an
     * empty page.
     */
    private void clearWebViewCache() {
        wvFeedbackAndHelpDetail.clearHistory();
        wvFeedbackAndHelpDetail.clearFormData();
        getActivity().deleteDatabase("webview.db");
        getActivity().deleteDatabase("webviewCookiesChromium.db");
        getActivity().deleteDatabase("webviewCache.db");
        wvFeedbackAndHelpDetail.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
    }

    /**
     * 操作回退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // A back key with web history steps back using cached pages where possible and reports the
        // key as handled. Other keys, and back with no history, go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wvFeedbackAndHelpDetail.canGoBack()) {
            wvFeedbackAndHelpDetail.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            wvFeedbackAndHelpDetail.goBack();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * back处理
     */
    @Override
    public void onBackPressed() {
        boolean bool = wvFeedbackAndHelpDetail.canGoBack();
        Logger.e("web O_O bool", " bool value:" + bool);

        // Used by both the system back and the title's left button: go back in the page if
        // possible, otherwise close.
        if (wvFeedbackAndHelpDetail.canGoBack()) {
            wvFeedbackAndHelpDetail.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs before destroy, since the WebView cannot be used after destroy.
        clearWebViewCache();
        wvFeedbackAndHelpDetail.removeJavascriptInterface("webkit");
        wvFeedbackAndHelpDetail.destroy();
    }
}
