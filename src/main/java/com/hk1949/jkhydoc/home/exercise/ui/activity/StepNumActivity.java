/*
 * Shows a person's live step count from a step-counter service, saves each new count to the
 * server, and then loads a sports-trend web page for that person. onCreate requires a nonzero
 * person id and then runs initView, initValue, initEvent and initRequest in order. initValue
 * starts and binds the service, and the connection callback reads the first count and starts a
 * handler loop that polls every 500 ms. Each changed count goes through updateStepCount, which
 * updates the label and sends a save request whose success reloads the trend page.
 */
package com.hk1949.jkhydoc.home.exercise.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.exercise.business.request.StepNumRequester;
import com.hk1949.jkhydoc.home.exercise.business.response.OnGetStepNumListener;
import com.hk1949.jkhydoc.home.exercise.data.model.StepNum;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepManager;
import com.today.step.lib.TodayStepService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class StepNumActivity extends BaseActivity {
    private static final String TAG = "StepNumActivity";

    /**
     * Intent extra carrying the person id; a value of 0 or a missing extra fails launch
     * verification.
     */
    public static final String KEY_PERSON_ID = "key_person_id";

    private static final int REFRESH_STEP_WHAT = 0;

    private CommonTitle commonTitle;
    private TextView tvStepNum;
    private WebView webExercise;
    private WebSettings webSettings;
    private int personId;

    private long TIME_INTERVAL_REFRESH = 500;//定时器执行周期
    /**
     * Messages are handled by TodayStepCounterCall; onDestroy nulls this field so the polling loop
     * stops scheduling itself.
     */
    private Handler mDelayHandler = new Handler(new TodayStepCounterCall());
    /**
     * Last count read from the service; polling compares new readings against it so only changes
     * trigger a save.
     */
    private int mStepSum;
    private ISportStepInterface iSportStepInterface;
    // 只有绑定过计步服务才解绑
    private boolean serviceBound;

    private StepNum stepNum;
    private StepNumRequester stepNumRequester;

    private String detailUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_num);
        // The step library is initialized before initValue binds its service.
        TodayStepManager.init(getApplication());

        // The connection callback arrives later on the main thread, so stepNumRequester from
        // initRequest already exists when updateStepCount first uses it.
        if (getAndVerifyLaunchParams()) {
            initView();
            initValue();
            initEvent();
            initRequest();
        } else {
            ToastFactory.showToast(getActivity(), "传入的参数为空");
            finish();
        }
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        Intent intent = getIntent();
        personId = intent.getIntExtra(KEY_PERSON_ID, 0);
        return personId != 0;
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        tvStepNum = (TextView) findViewById(R.id.tv_step_num);
        webExercise = (WebView) findViewById(R.id.web_exercise);

        webSettings = webExercise.getSettings();

        //允许JS解释器,声明WebSettings子类
        webSettings.setJavaScriptEnabled(true);
        // Exposes this activity to page scripts under the name "webkit".
        webExercise.addJavascriptInterface(this, "webkit");
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //缩放操作
        webSettings.setDisplayZoomControls(false);
        //让webview支持DOM storage API
        webSettings.setDomStorageEnabled(true);
        //设置默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置可访问文件
        webSettings.setAllowFileAccess(true);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    @Override
    protected void initValue() {
        // Also the base of the share link, which appends "&share=true"; this works because the URL
        // already has a query string.
        detailUrl = URL.getWebAppAPI() + "ghp/sports/sportsTrend?personId=" + personId;

        Logger.e("dbg O_O 运动", " detailUrl value:" + detailUrl);

        // Starting the service as well as binding it keeps the service running after onDestroy
        // unbinds.
        Intent intent = new Intent(StepNumActivity.this, TodayStepService.class);
        startService(intent);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
        serviceBound = true;
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The count is read at once, so the label is filled and a save is sent before the
            // first poll.
            iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
            try {
                mStepSum = iSportStepInterface.getCurrentTimeSportStep();
                updateStepCount();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Starts the polling loop; each handled message schedules the next one.
            mDelayHandler.sendEmptyMessageDelayed(REFRESH_STEP_WHAT, TIME_INTERVAL_REFRESH);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void initEvent() {
        // The left title button closes the screen and the right one opens the share board.
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                share();
            }
        });

        // Every link is loaded in this same WebView, and returning true stops the system from
        // handing it to another app.
        webExercise.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //点击操作的重新定向到自身
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= 23) {

                }
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webExercise == null) {
                }
            }
        });
    }

    @Override
    protected void initRequest() {
        // Created after the service is bound, but first used only once the service connects.
        stepNumRequester = new StepNumRequester();
    }

    /**
     * Opens a board with six share targets; the chosen target gets a link to the trend page with
     * share=true, the app logo as thumbnail, and the label text as the description, e.g.
     * "今日步数：1200步".
     */
    private void share(){
        final String shareURL = detailUrl + "&share=true";

        Logger.e("dbg O_O shareURL", " shareURL value:" + shareURL);

        new ShareAction(getActivity()).setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        UMImage image = new UMImage(getActivity(), R.mipmap.p_app_logo);
                        UMWeb web = new UMWeb(shareURL);
                        web.setTitle("今日运动");
                        web.setThumb(image);
                        web.setDescription("今日步数：" + tvStepNum.getText().toString());
                        new ShareAction(getActivity()).withMedia(web)
                                .setPlatform(share_media)
                                .share();
                    }
                }).open();
    }

    /**
     * Called for the first count and for every changed count, and each call sends its own save, so
     * while the person walks a request can go out on every 500 ms poll.
     */
    private void updateStepCount() {
        Log.e(TAG, "updateStepCount : " + mStepSum);
        tvStepNum.setText(mStepSum + "步");

        requestSaveStepNum();
    }

    private void requestSaveStepNum(){
        //输入参数封装
        stepNum = new StepNum();
        stepNum.setPersonIdNo(personId);
        stepNum.setStepNumbers(mStepSum);

        // The token comes from mUserManager in the base activity.
        stepNumRequester.saveStepNum(mUserManager.getToken(getActivity()), stepNum, new OnGetStepNumListener() {
            @Override
            public void onGetStepNumSuccess(StepNum stepNum) {
                hideProgressDialog();
                // Reloads the trend page after each save so it reflects the saved count.
                webExercise.loadUrl(detailUrl);
            }

            @Override
            public void onGetStepNumFail(Exception exception) {
                hideProgressDialog();
                // Shows the exception's message, or a fixed fallback text when StringUtil.isNull
                // finds the message empty.
                Toast.makeText(getActivity(), StringUtil.isNull(exception.getMessage()) ? "保存运动步数失败" : exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the handler gone, the next poll does not reschedule, which ends the loop.
        mDelayHandler = null;
        if (serviceBound) {
            unbindService(connection);
            serviceBound = false;
        }
        iSportStepInterface = null;
        if (stepNumRequester != null) {
            // stepNumRequester is null when launch verification failed, hence the check.
            stepNumRequester.cancelAllRequest();
        }

        // webExercise is null when launch verification failed; otherwise its client is detached,
        // its content blanked, its history cleared and the view removed from its parent before
        // destroy.
        if (webExercise != null) {
            //释放WebView
            webExercise.setWebViewClient(null);
            webExercise.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webExercise.clearHistory();
            ((ViewGroup) webExercise.getParent()).removeView(webExercise);
            webExercise.destroy();
            webExercise = null;
        }
    }

    /**
     * Polling step: reads the service's current count, saves it only if it changed, and schedules
     * itself again.
     */
    class TodayStepCounterCall implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_STEP_WHAT:
                    //每隔500毫秒获取一次计步数据刷新UI
                    if (null != iSportStepInterface) {
                        // Starts from the last value, so a RemoteException leaves the count
                        // unchanged and triggers no save.
                        int step = mStepSum;
                        try {
                            step = iSportStepInterface.getCurrentTimeSportStep();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // Only a change updates the label and saves; for example, reading 1200
                        // twice in a row does nothing the second time.
                        if (mStepSum != step) {
                            mStepSum = step;
                            updateStepCount();
                        }
                    }
                    // Reschedules even while the interface is still null, so polling continues
                    // until onDestroy nulls the handler.
                    if (null != mDelayHandler) {
                        mDelayHandler.sendEmptyMessageDelayed(REFRESH_STEP_WHAT, TIME_INTERVAL_REFRESH);
                    }
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    }
}
