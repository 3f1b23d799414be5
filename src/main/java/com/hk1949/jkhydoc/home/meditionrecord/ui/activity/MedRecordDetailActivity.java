/*
 * Shows one patient's medication record as a web page. The patient Person arrives in the intent
 * under KEY_TO_PERSON; without it the screen shows a toast and closes. Otherwise the title shows
 * the patient's name, and the WebView loads the assistant web URL for that person with the user's
 * token. The title's right button opens a text chat with the patient, and the question text opens
 * a rule detail screen. The back key steps back through WebView history first, and onDestroy
 * detaches and destroys the WebView.
 */
package com.hk1949.jkhydoc.home.meditionrecord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.meditionrecord.data.net.DrugUseRecordUrl;
import com.hk1949.jkhydoc.im.IM;
import com.hk1949.jkhydoc.im.IMFactoryProxy;
import com.hk1949.jkhydoc.im.IMUtil;
import com.hk1949.jkhydoc.mine.money.ui.activity.TypeRuleDetailActivity;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.ScreenUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

/**
 * <pre>
 *     desc   : 用药记录的页面
 * </pre>
 */
public class MedRecordDetailActivity extends BaseActivity {

    /**
     * Intent extra key. Callers put a Serializable Person under it, as
     * PatientMedicineConditionActivity does with each order's patient.
     */
    public static final String KEY_TO_PERSON = "key_to_person";

    private CommonTitle commonTitle;
    private TextView tvMedictionQuestion;
    private WebView wvMedictionDetail;
    private IM mIMProxy;

    private Person toSignPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_med_record_detail);
        // The IM proxy is created before the launch check, so it is already set when initEvent
        // registers the chat click.
        mIMProxy = IMFactoryProxy.getInstance().getIMProxy(this);

        // The init steps must run in this order: initView finds the WebView before initValue loads
        // into it, and initEvent needs both the views and toSignPerson.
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
        // A missing extra gives null, which fails the check and ends the screen in onCreate.
        toSignPerson = (Person) getIntent().getSerializableExtra(KEY_TO_PERSON);

        if (toSignPerson == null) {
            return false;
        } else {
            return true;
        }
    }


    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        tvMedictionQuestion = (TextView) findViewById(R.id.tv_mediction_question);
        wvMedictionDetail = (WebView) findViewById(R.id.wv_mediction_detail);
        WebSettings ws = wvMedictionDetail.getSettings();

        // JavaScript is on and the cache is off, so each visit fetches the page fresh. Wide
        // viewport with overview mode fits the page to the screen width.
        ws.setJavaScriptEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

    }

    @Override
    protected void initValue() {
        commonTitle.setTitle(toSignPerson.getPersonName());
        // The URL carries this patient's id and the current token; loadURL logs it with the token
        // masked.
        loadURL(DrugUseRecordUrl.queryPersonDrugRecord(
                toSignPerson.getPersonIdNo(), mUserManager.getToken(getActivity())));

        // Clicked links stay in this WebView rather than opening elsewhere, so onKeyDown can walk
        // back through them with the back key.
        wvMedictionDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前WebView中打开链接
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.e("badge onPageFinished contentHeight " + view.getContentHeight() + " height " + view.getHeight());

                // Forces a new layout pass once the page has finished loading; the log line above
                // it records the content height against the view height.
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
                // The patient id is converted to the IM account id before the chat starts; the
                // second argument supplies the patient's info for the chat.
                mIMProxy.startTextSingleChat(
                        IMFactoryProxy.getInstance().getIDConvertor().hkToIMofPerson(String.valueOf(toSignPerson.getPersonIdNo())),
                        IMUtil.getChatPersonInfo(toSignPerson)
                );
            }
        });

        tvMedictionQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击之后，进入到详情页面中。
                Intent intent = new Intent(getActivity(), TypeRuleDetailActivity.class);
                // The value 3 is read by TypeRuleDetailActivity under this key; its meaning is
                // defined there.
                intent.putExtra("key_type", 3);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initRequest() {

    }

    private void loadURL(String url) {
        // The regex replaces the token value up to the next ampersand before logging. For example,
        // ...?personId=7&token=abc is logged as ...?personId=7&token=***.
        Logger.e("url " + url.replaceAll("token=[^&]*", "token=***"));
        // Clearing runs before the load, so history and stored form data from earlier loads are
        // gone and Back cannot return to them.
        clearWebViewCache();
        DisplayMetrics metrics = ScreenUtil.getScreenMetrics(getActivity()
                .getWindowManager());
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // The view gets explicit bounds before loadUrl; on a 1080x1920 screen, for example, it is
        // laid out from 0,0 to 1080,1920 even if it has not been measured yet.
        wvMedictionDetail.layout(0, 0, width, height);// 让WebView在指定大小的容器里渲染
        wvMedictionDetail.loadUrl(url);
    }

    private void clearWebViewCache() {
        wvMedictionDetail.clearHistory();
        wvMedictionDetail.clearFormData();
        // deleteDatabase removes these named database files from the whole app's private storage,
        // not only data tied to this WebView.
        getActivity().deleteDatabase("webview.db"); // 删除webview标识的数据库
        getActivity().deleteDatabase("webviewCookiesChromium.db");
        getActivity().deleteDatabase("webviewCache.db");
        // Loading empty HTML blanks the view; the real URL is loaded right after this method
        // returns, in loadURL.
        wvMedictionDetail.loadDataWithBaseURL(null, "", "text/html", "utf-8",
                null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history. Only when there is no earlier page does the
        // activity handle the key, which normally closes it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wvMedictionDetail.canGoBack()) {
            wvMedictionDetail.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The WebView is null when the launch check failed, because initView never ran; the null
        // check covers that early finish.
        if (wvMedictionDetail != null) {
            // The client is detached and a blank page loaded first, so the anonymous client no
            // longer gets page callbacks during teardown.
            wvMedictionDetail.setWebViewClient(null);
            wvMedictionDetail.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            wvMedictionDetail.clearHistory();
            ((ViewGroup) wvMedictionDetail.getParent()).removeView(wvMedictionDetail);
            // The view is removed from its parent before destroy(). The field is then nulled so
            // this block cannot run twice on the same WebView.
            wvMedictionDetail.destroy();
            wvMedictionDetail = null;
        }
    }
}
