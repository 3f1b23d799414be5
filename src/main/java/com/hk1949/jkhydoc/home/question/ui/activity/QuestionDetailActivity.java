/*
 * Shows one questionnaire's detail page in a WebView, loaded from a URL that QuestionUrl builds
 * from the question id passed in the launch intent. onCreate first checks that id and closes the
 * screen with a toast if it is missing; otherwise it sets up the views, loads the page and wires
 * the title and send buttons. Both the title's back button and the hardware back key move back
 * through the WebView's history before they leave the activity.
 */
package com.hk1949.jkhydoc.home.question.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.question.data.net.QuestionUrl;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.ScreenUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class QuestionDetailActivity extends BaseActivity {

    private CommonTitle commonTitle;

    private WebView wvQuestionDetail;
    private Button btnSend;

    public static final String KEY_QUESTION_ID = "KEY_QUESTION_ID";

    private int questionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);

        if(getAndVerifyLaunchParams()) {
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
        // 0 is both the default for a missing extra and the value treated as invalid, so a missing
        // id and an explicit 0 are rejected the same way.
        questionId = getIntent().getIntExtra(KEY_QUESTION_ID, 0);
        return questionId != 0;
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle)findViewById(R.id.ct_title);
        btnSend = (Button)findViewById(R.id.btn_send);
        wvQuestionDetail = (WebView)findViewById(R.id.wv_question_detail);

        // Wide viewport together with overview mode scales the page to fit the screen width;
        // LOAD_NO_CACHE fetches fresh content on every load.
        wvQuestionDetail.getSettings().setJavaScriptEnabled(true);
        wvQuestionDetail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvQuestionDetail.getSettings().setUseWideViewPort(true);
        wvQuestionDetail.getSettings().setLoadWithOverviewMode(true);


    }

    @Override
    protected void initValue() {
        // The page is requested before the client is set; the client then keeps link clicks inside
        // this WebView, because it returns true after loading the URL itself.
        loadURL(QuestionUrl.queryQuestionDetailInfo(questionId));
        wvQuestionDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.e("onPageFinished contentHeight " + view.getContentHeight() + " height " + view.getHeight());
                // The layout is requested again once loading ends, so the view can resize to the
                // page's content height.
                view.requestLayout();
            }
        });
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                // Title back goes back one page while there is WebView history, and only leaves
                // the screen when there is none.
                if (wvQuestionDetail.canGoBack()) {
                    wvQuestionDetail.goBack();
                } else {
                    onBackPressed();
                }
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(getActivity(), DoctorAllQuestionRecordListActivity.class);
                intent.putExtra("key_question_id", questionId);
                startActivity(intent);
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button only shows a toast; nothing is sent.
                Toast.makeText(getActivity(), "跳转到群发", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initRequest() {
    }



    private void loadURL(String url) {
        Logger.e("url " + url);
        // Clearing first removes old history, so back navigation cannot return to pages from
        // before this load.
        clearWebViewCache();

        DisplayMetrics dm = ScreenUtil.getScreenMetrics(getActivity().getWindowManager());
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Gives the WebView full screen bounds before the first load, so the page is laid out at
        // screen size before the normal layout pass.
        wvQuestionDetail.layout(0, 0, width, height);

        wvQuestionDetail.loadUrl(url);
    }

    private void clearWebViewCache() {
        wvQuestionDetail.clearHistory();
        wvQuestionDetail.clearFormData();
        // Deletes the app's WebView database files by name; deleteDatabase simply returns false
        // for files that do not exist.
        getActivity().deleteDatabase("webview.db");
        getActivity().deleteDatabase("webviewCookiesChromium.db");
        getActivity().deleteDatabase("webviewCache.db");

        // Loads an empty page so the previous content is cleared before the new URL is requested.
        wvQuestionDetail.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // The back key is consumed only while the WebView can go back; otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && wvQuestionDetail.canGoBack()) {
            wvQuestionDetail.goBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish() after the default back handling, so the screen closes even if an
        // overridden onBackPressed in the base class does not finish it.
        finish();
    }
}
