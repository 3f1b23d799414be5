/*
 * Shows one message notice by loading its content URL in a WebView, and lets the user share that
 * URL. The notice arrives as a Serializable extra under KEY_MESSAGE. onCreate runs the init steps
 * only when getAndVerifyLaunchParams finds that extra; otherwise it shows a toast and finishes.
 * Each load first clears WebView history, form data and several WebView database files, then
 * blanks the view. Links opened in the page stay inside the WebView, and the back key walks back
 * through them before leaving.
 */
package com.hk1949.jkhydoc.home.message.ui.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.message.data.model.MessageNotice;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.ScreenUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class MessageNoticeDetailActivity extends BaseActivity {

    /**
     * Extra key under which the list screen puts the selected notice.
     */
    public static final String KEY_MESSAGE = "key_message";

    private CommonTitle commonTitle;
    private WebView wvMessageDetail;

    private MessageNotice messageNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notice_detail);
        // Without a notice no view is set up, so the else branch must finish rather than continue.
        if (getAndVerifyLaunchParams()) {
            initView();
            initValue();
            initEvent();
            initRequest();
        } else {
            Toast.makeText(getActivity(), "传递参数不合法", Toast.LENGTH_SHORT).show();//按道理是不会出现
            finish();
        }
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        messageNotice = (MessageNotice) getIntent().getSerializableExtra(KEY_MESSAGE);
        if (messageNotice == null) {
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        wvMessageDetail = (WebView) findViewById(R.id.wv_message_detail);
        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        WebSettings setting = wvMessageDetail.getSettings();
        setting.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load go to the network instead of using cached content.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setUseWideViewPort(true);//使用宽视口
        setting.setLoadWithOverviewMode(true);//内容缩放至屏幕宽度
    }

    @Override
    protected void initValue() {
        loadURL(messageNotice.getContentUrl());
        wvMessageDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this WebView, and returning true stops the system from
                // handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.e("onPageFinished contentHeight " + view.getContentHeight() + " height " + view.getHeight());
                // Asks for a new layout pass once the page has loaded, so the view is measured
                // again against the loaded content; the log records both heights for comparison.
                view.requestLayout();
            }

        });
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // The title's right button opens the share board for this notice.
                share();
            }
        });
    }

    @Override
    protected void initRequest() {

    }

    /**
     * Clears WebView state, sizes the WebView to the full screen in pixels taken from ScreenUtil,
     * then starts loading the URL.
     */
    private void loadURL(String url) {
        Logger.e("url " + url);
        clearWebViewCache();
        DisplayMetrics metrics = ScreenUtil.getScreenMetrics(getActivity().getWindowManager());
        wvMessageDetail.layout(0, 0, metrics.widthPixels, metrics.heightPixels);//加载前，设置WebView的位置大小
        wvMessageDetail.loadUrl(url);
    }

    private void clearWebViewCache() {
        wvMessageDetail.clearHistory();
        wvMessageDetail.clearFormData();
        // deleteDatabase only removes these files if they exist; a missing file does not throw.
        getActivity().deleteDatabase("webview.db");
        getActivity().deleteDatabase("webviewCookiesChromium.db");
        getActivity().deleteDatabase("webviewCache.db");
        // Loading empty HTML blanks whatever the view showed before the real URL replaces it.
        wvMessageDetail.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
    }

    private void share() {
        // Captured in a final local so the share board callback can build the link after this
        // method returns.
        final String shareURL = messageNotice.getContentUrl();
        new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The notice title serves as both the shared title and the description;
                        // the link is sent to whichever of the six listed targets was picked.
                        UMWeb web = new UMWeb(shareURL);
                        web.setTitle(messageNotice.getTitle());
                        web.setDescription(messageNotice.getTitle());
                        new ShareAction(getActivity()).withMedia(web)
                                .setPlatform(share_media)
                                .share();
                    }
                }).open();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates inside the page history while any exists; only with none left does the
        // default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && wvMessageDetail.canGoBack()) {
            wvMessageDetail.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
