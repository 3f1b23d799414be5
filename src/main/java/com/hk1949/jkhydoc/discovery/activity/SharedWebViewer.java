/*
 * Shows a web page named in the launching intent, lets the user share it through the Umeng share
 * board, and, when a collection type is supplied, shows and toggles whether the item is collected.
 * onCreate reads the extras, builds three request proxies, asks the server for the current
 * collected state, and only then loads the page. Each response listener writes the shared fields
 * dataId and collectedStat and calls updateCollected. That method swaps the collect icon and
 * rebinds its click handler to either the collect or the cancel request, so the two requests
 * alternate as the state flips. Back navigation walks the WebView history before leaving the
 * activity.
 */
package com.hk1949.jkhydoc.discovery.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.mine.collect.data.net.FavoriteUrl;
import com.hk1949.jkhydoc.mine.collect.ui.activity.CollectionHelper;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.request.JsonRequestProxy;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedWebViewer extends BaseActivity implements View.OnClickListener {

    public WebView mWebView;
    public String mURL;

    public String getURL() {
        return mURL;
    }

    public void setURL(String url) {
        this.mURL = url;
    }

    public String mTitle;
    public ProgressBar pb_load;
    ImageView iv_top_right, iv_top_right2;
    /**
     * id用于收藏等操作的id
     */
    int mId;
    /**
     * 用于区分不同收藏接口type
     */
    String mType;
    CollectionHelper.CollectEnum mEnum;
    UserManager mUserManager;
    int collectedStat = 0;// 1,已收藏; 2,未收藏; 其他,隐藏收藏按钮
    /**
     * Server id of the collection record, needed to cancel it; -1 means no record is known. It is
     * sent as text, so a value of 42 becomes "42" in the cancel URL.
     */
    int dataId = -1;
    /**
     * All three are created in initCollectRQs, which must run before any rqCollect,
     * rqCancelCollect or rqIsCollected call.
     */
    JsonRequestProxy rq_collect, rq_cancel_collect, rq_is_collected;

    private TextView tvTitle;

    @Override
    protected void initView() {
    }

    @Override
    protected void initValue() {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initRequest() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserManager = UserManager.getInstance(getActivity());
        // The extras read here are "URL", "title", "type" and, further down, "id".
        mURL = getIntent().getStringExtra("URL");
        mTitle = getIntent().getStringExtra("title");
        Logger.e("gjj ** 临床病例 2"," title value:"+mTitle);
        mType = getIntent().getStringExtra("type");
        // 收藏功能设置
        setContentView(R.layout.activity_discovery_shared_web);
        // This view is looked up before the branch below because that branch hides it
        // straight away when mType is empty.
        iv_top_right2 = (ImageView) findViewById(R.id.iv_top_right2);
        tvTitle = (TextView) findViewById(R.id.tx_top_title);
        if (!TextUtils.isEmpty(mType)) {
            // A missing "id" extra reads as -1; the toast below is the only reaction, and onCreate
            // carries on.
            mId = getIntent().getIntExtra("id", -1);
            if (mId == -1) {
                ToastFactory.showToast(getActivity(), "id错误");
            }
        } else {
            // Without a type there is nothing to collect, so state 0 and the collect button is hidden.
            collectedStat = 0;
            iv_top_right2.setVisibility(View.GONE);
        }
        // Gives null when the type matches none of the known values, which includes an empty type.
        mEnum = getCollectEnum(mType);
        // Has to come before rqIsCollected below, which posts through rq_is_collected.
        initCollectRQs();
        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }
        mWebView = (WebView) findViewById(R.id.webview);
        pb_load = (ProgressBar) findViewById(R.id.pb_load);
        iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
        iv_top_right.setOnClickListener(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title goes to setTitle only when no "title" extra was given, so
                // an explicit title always wins.
                if (TextUtils.isEmpty(mTitle)) {
                    setTitle(title);
                    Logger.e("标题名称2 " + title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. The bar is hidden once it reaches 100, and nothing
                // here shows it again for later page loads.
                pb_load.setProgress(newProgress);
                if (newProgress == 100) {
                    pb_load.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        mWebView.setWebChromeClient(wvcc);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the WebView load clicked links itself instead of handing
                // them to another app.
                return false;
            }
        });
        // The server is asked about collection only when a type was given; otherwise the button
        // stays hidden.
        if (!TextUtils.isEmpty(mType)) {
            rqIsCollected();
        }
        // onStart runs after onCreate and replaces this listener with one that calls finish
        // instead of onBackPressed.
        setLeftImageButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });
        // Runs last so the WebView clients and settings are already in place when the page starts
        // loading.
        loadURL();
    }

    private void rqCollect() {
        showProgressDialog("");
        // Drops any collect request still in flight so only the newest result reaches
        // commonCollectResponse.
        rq_collect.cancel();
        JSONObject params = new JSONObject();
        try {
            // The key name depends on the content type, for example "drugIdNo" for Drug.
            params.put(getIdKey(mEnum), mId);
            params.put("modifyDateTime", System.currentTimeMillis());
            params.put("doctorIdNo", mUserManager.getDoctorIdNo());
            rq_collect.post(params);
        } catch (JSONException e) {
            ToastFactory.showToast(getActivity(), "参数错误");
            e.printStackTrace();
        }
    }

    private void rqCancelCollect(String dataId) {
        showProgressDialog("");
        // The cancel URL embeds the record id, so it is rebuilt before every post rather than
        // fixed in initCollectRQs.
        rq_cancel_collect.setURL(FavoriteUrl.cancelCollect(mUserManager.getToken(getActivity()), mType, dataId));
        rq_cancel_collect.cancel();
        JSONObject params = new JSONObject();
        rq_cancel_collect.post(params);
    }

    private void rqIsCollected() {
        showProgressDialog("");
        rq_is_collected.cancel();
        JSONObject params = new JSONObject();
        try {
            params.put(getIdKey(mEnum), mId);
            params.put("doctorIdNo", mUserManager.getDoctorIdNo());
            rq_is_collected.post(params);
        } catch (JSONException e) {
            ToastFactory.showToast(getActivity(), "参数错误");
            e.printStackTrace();
        }
    }

    /**
     * 1 shows the filled icon wired to cancel, 2 shows the empty icon wired to collect, and any
     * other value hides the button and shows a toast.
     */
    private void updateCollected(int collectedStat) {
        if (collectedStat == 1) {
            iv_top_right2.setImageResource(R.drawable.icon_shoucang_on);
            iv_top_right2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dataId is read when the icon is tapped, not when this listener is bound, so
                    // it reflects the latest response.
                    rqCancelCollect(dataId + "");
                }
            });
        } else if (collectedStat == 2) {
            iv_top_right2.setImageResource(R.drawable.icon_shoucang2);
            iv_top_right2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rqCollect();
                }
            });
        } else {
            // State 0 set in onCreate never reaches this method, so that path hides the button
            // without the toast.
            iv_top_right2.setVisibility(View.GONE);
            ToastFactory.showToast(getActivity(), "未知错误");
        }
    }

    private void initCollectRQs() {
        rq_collect = new JsonRequestProxy(FavoriteUrl.collect(mUserManager.getToken(getActivity()), mType));
        rq_collect.setJsonResponseListener(commonCollectResponse);
        rq_cancel_collect = new JsonRequestProxy("");
        rq_cancel_collect.setJsonResponseListener(commonCancelCollectResponse);
        rq_is_collected = new JsonRequestProxy(FavoriteUrl.isCollected(mUserManager.getToken(getActivity()), mType));
        rq_is_collected.setJsonResponseListener(commonIsCollectedResponse);
    }

    JsonRequestProxy.JsonResponseListener commonCollectResponse = new JsonRequestProxy.JsonResponseListener() {
        @Override
        public void onResult(String response) {
            hideProgressDialog();
            // A null result is treated as a failed call.
            JSONObject jsonObj = JsonUtil.getSuccess(getActivity(), response);
            if (jsonObj != null) {
                try {
                    JSONObject data = jsonObj.getJSONObject("data");
                    // The new record id is kept so a later tap can cancel this collection.
                    dataId = data.getInt("favroriteIdNo");
                    collectedStat = 1;
                    ToastFactory.showToast(getActivity(), "收藏成功");
                    updateCollected(collectedStat);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the reply cannot be read, the state is fetched again so the icon matches
                    // the server.
                    rqIsCollected();
                }
            } else {
                rqIsCollected();
            }
        }

        @Override
        public void onResponseLocal(String response) {
        }

        @Override
        public void onResponseError(String erroMessage) {
            hideProgressDialog();
            rqIsCollected();
            ToastFactory.showToast(getActivity(), erroMessage, "网络异常");
        }

        @Override
        public void onResponseSuccess(String response) {
        }
    };

    private JsonRequestProxy.JsonResponseListener commonCancelCollectResponse = new JsonRequestProxy.JsonResponseListener() {
        @Override
        public void onResult(String response) {
            hideProgressDialog();
            JSONObject jsonObj = JsonUtil.getSuccess(getActivity(), response);
            if (jsonObj != null) {
                // The record is gone, so the id is cleared before the icon switches to the collect
                // state.
                dataId = -1;
                collectedStat = 2;
                updateCollected(collectedStat);
                ToastFactory.showToast(getActivity(), "已取消收藏");
            } else {
                // On failure the server is queried again so the icon matches the real state.
                rqIsCollected();
            }
        }

        @Override
        public void onResponseLocal(String response) {
        }

        @Override
        public void onResponseError(String erroMessage) {
            hideProgressDialog();
            rqIsCollected();
            ToastFactory.showToast(getActivity(), erroMessage, "网络异常");
        }

        @Override
        public void onResponseSuccess(String response) {
        }
    };
    private JsonRequestProxy.JsonResponseListener commonIsCollectedResponse = new JsonRequestProxy.JsonResponseListener() {
        @Override
        public void onResult(String response) {
            hideProgressDialog();
            JSONObject jsonObj = JsonUtil.getSuccess(getActivity(), response);
            if (jsonObj != null) {
                try {
                    // A "data" value readable as an int means the item is collected and gives its
                    // record id, for example data 15 sets dataId to 15 and state 1. Any other
                    // "data" value throws and falls to state 2.
                    dataId = jsonObj.getInt("data");
                    collectedStat = 1;
                    updateCollected(collectedStat);
                } catch (JSONException e) {
                    collectedStat = 2;
                    updateCollected(collectedStat);
                }
            } else {
                // An unsuccessful reply or a network error sets state 0, which hides the button.
                collectedStat = 0;
                updateCollected(collectedStat);
            }
        }

        @Override
        public void onResponseLocal(String response) {
        }

        @Override
        public void onResponseError(String erroMessage) {
            hideProgressDialog();
            collectedStat = 0;
            updateCollected(collectedStat);
            ToastFactory.showToast(getActivity(), erroMessage, "网络异常");
        }

        @Override
        public void onResponseSuccess(String response) {
        }
    };

    public void loadURL() {
        if (null != mURL) {
            // A zero delay still posts the load to the message queue, so it runs after onCreate
            // has returned.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mWebView.loadUrl(mURL);
                    Logger.e("loadUrl " + mURL);
                }
            }, 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setLeftImageButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retVal = true;
        // While there is history, the hardware back key goes back one page and the event is
        // consumed; otherwise the base class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            retVal = super.onKeyDown(keyCode, event);
        }
        return retVal;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Forwards the activity's resume and pause to the WebView so its work follows the
            // activity's lifecycle.
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Destroying the WebView frees its resources once the activity ends.
            mWebView.destroy();
        }
        // Releases what UMShareAPI holds for this activity.
        UMShareAPI.get(this).release();// 友盟分享
    }

    @Override
    public void onClick(View v) {
        // Only the top-right share icon is routed here; the collect icon gets its own listeners in
        // updateCollected.
        switch (v.getId()) {
            case R.id.iv_top_right:
                share();
                break;

            default:
                break;
        }
    }

    private void share() {
        Logger.e("share title " + mTitle + " url " + mURL);
        // Opens a board with six platforms. Picking one runs a second ShareAction that sends the
        // page URL as a UMWeb, using the title as both title and description.
        ShareAction shareAction = new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        UMWeb web = new UMWeb(mURL);
                        web.setTitle(mTitle);
                        web.setDescription(mTitle);
                        new ShareAction(getActivity()).withMedia(web).setPlatform(share_media).share();
                    }
                });
        shareAction.open();
    }

    /**
     * Maps a type string to its enum by comparing it with each enum's URL value. Only Info, Drug,
     * Disease, ClinicCase and Lesson are matched; any other string, or null, gives null.
     */
    public static CollectionHelper.CollectEnum getCollectEnum(String type) {
        return URL.getEnumValue(CollectionHelper.CollectEnum.Info).equals(type) ? CollectionHelper.CollectEnum.Info
                : URL.getEnumValue(CollectionHelper.CollectEnum.Drug).equals(type) ? CollectionHelper.CollectEnum.Drug
                : URL.getEnumValue(CollectionHelper.CollectEnum.Disease).equals(type) ? CollectionHelper.CollectEnum.Disease : URL
                .getEnumValue(CollectionHelper.CollectEnum.ClinicCase).equals(type) ? CollectionHelper.CollectEnum.ClinicCase : URL
                .getEnumValue(CollectionHelper.CollectEnum.Lesson).equals(type) ? CollectionHelper.CollectEnum.Lesson : null;
    }

    /** 请求参数中收藏对象id的key值 */
    private String getIdKey(CollectionHelper.CollectEnum ce) {
        // Gives the JSON key that holds the item id in the collect and is-collected requests.
        // Constants with no case here leave it null.
        String value = null;
        switch (ce) {
            case Info:
                value = "infoIdNo";
                break;
            case Drug:
                value = "drugIdNo";
                break;
            case Disease:
                value = "diseaseIdNo";
                break;
            case Item:
                value = "itemIdNo";
                break;
            case ClinicCase:
                value = "caseIdNo";
                break;
            case ClinicDoc:
                value = "docIdNo";
                break;
            case Lesson:
                value = "lessonIdNo";
                break;
            default:
                break;
        }
        return value;
    }
}
