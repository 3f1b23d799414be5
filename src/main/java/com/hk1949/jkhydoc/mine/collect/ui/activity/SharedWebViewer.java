/*
 * Shows a web page named by the intent's "URL" extra in a WebView, with a share button and a
 * favourite (star) toggle. onCreate reads the extras, then calls initView, initValue, initEvent
 * and loadURL in that order. The favourite state lives in collectedStat (0 hides the star, 1
 * collected, 2 not collected) and dataId, the server's favourite record id. Three JsonRequestProxy
 * requests (collect, cancel, is-collected) are built by initCollectRQs, and their listeners update
 * these fields and rebind the star through updateCollected. When a collect or cancel request does
 * not succeed, the code asks the server again with rqIsCollected so the icon matches the server.
 */
package com.hk1949.jkhydoc.mine.collect.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.AppConfig;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshCollect;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.widget.CommonTipDialog;
import com.hk1949.request.JsonRequestProxy;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedWebViewer extends BaseActivity {
	
    /**
     * Address loaded into the WebView; share() also builds the shared link from it.
     */
    public String mURL;
	
    public String mTitle;
    /**
     * Image address used as the thumbnail of a shared link; when null, no thumbnail is set.
     */
    public String mPicth;
    /**
     * Text used as the description of a shared link.
     */
    public String mFunc;
    private TextView tvTitle;
    public WebView mWebView;
    public ProgressBar pb_load;
    /**
     * Share button; a click opens the share board.
     */
    View iv_top_right;
    private CommonTipDialog loginDialog;

    /**
     * Item id from the "id" extra, read only when mType is non-empty; -1 means the extra was
     * missing. Requests send it under the key chosen by getIdKey.
     */
    int mId;
    /**
     * Content type from the "type" extra. When it is empty, initValue hides the star and initEvent
     * skips the first is-collected query.
     */
    String mType;

    public String getURL() {
        return mURL;
    }

    public void setURL(String mURL) {
        this.mURL = mURL;
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tx_top_title);
        mWebView = (WebView) findViewById(R.id.webview);
        pb_load = (ProgressBar) findViewById(R.id.pb_load);
        iv_top_right = findViewById(R.id.iv_top_right);
        iv_top_right2 = (ImageView) findViewById(R.id.iv_top_right2);
        viewLeft = findViewById(R.id.iv_top_left_layout);
        final WebSettings webSettings = mWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Whatever title the page reports, the title from the intent is applied again, so
                // page titles never replace it.
                if (!TextUtils.isEmpty(mTitle)) {
                    setTitle(mTitle);
                    Logger.e("标题名称2 " + title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_load.setProgress(newProgress);
                // The bar is hidden only when loading reaches 100.
                if (newProgress == 100) {
                    pb_load.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(wvcc);
        // Pages are always fetched from the network, not from the WebView cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load the link itself instead of passing it to
                // another app.
                return false;//返回值false表示以直接打开的方式打开网页
            }
        });


    }

    @Override
    protected void initValue() {
        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mType)) {
            // -1 is the default when the extra is absent, and it triggers the error toast.
            mId = getIntent().getIntExtra("id", -1);
            if (mId == -1) {
                ToastFactory.showToast(getActivity(), "id错误");
            }
        } else {
            // Without a type there is nothing to favourite, so state 0 makes updateCollected hide
            // the star.
            collectedStat = 0;
            updateCollected(collectedStat);
        }
    }

    @Override
    protected void initEvent() {
    	viewLeft.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				  // Steps back through the page history first; the activity is closed only when no
				  // history is left.
				  if (mWebView.canGoBack()) {
	                  mWebView.goBack();
	              } else {
	                  onBackPressed();
	              }
				}
		});
    	iv_top_right.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				share();
			}
    		
    	});
        // First star listener: it rebuilds the requests so the current token is used, then
        // collects. updateCollected replaces this listener once the state is known.
        iv_top_right2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initCollectRQs();
                rqCollect();
            }
        });


        // In guide mode no requests are built or sent, and the star keeps the listener above.
        if (!AppConfig.isGuideMode()) {
            initCollectRQs();
            if (!TextUtils.isEmpty(mType)) {
                rqIsCollected();
            }
        }
    }

    @Override
    protected void initRequest() {

    }
    private View viewLeft;

	/**
	 * The extras must be read before initView, initValue and initEvent run, because those use
	 * mTitle, mType and mEnum. mEnum must be set before initEvent, since rqIsCollected passes it
	 * to getIdKey.
	 */
	@SuppressLint("SetJavaScriptEnabled") @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserManager = UserManager.getInstance(getActivity());
        mURL = getIntent().getStringExtra("URL");
        Logger.e("gjj test test OOO", " mURL value:" + mURL);
        mTitle = getIntent().getStringExtra("title");
        mType = getIntent().getStringExtra("type");
        mPicth = getIntent().getStringExtra("image");
        mFunc = getIntent().getStringExtra("func");
        Logger.e("gjj test test OOO eeeeeeeeeeeee", " mTitle value:" + mTitle +" mType value:" + mType);
        setContentView(R.layout.activity_discovery_shared_web);
        mEnum = CollectionHelper.getCollectEnum(mType);
        initView();
        initValue();
        initEvent();
        loadURL();
    }

    int collectedStat = 0;
    ImageView iv_top_right2;

    /**
     * Clears the WebView history and form data, deletes three WebView database files by name from
     * the app's storage, then loads an empty page. loadURL calls this before every load.
     */
    private void clearWebViewCache() {
        mWebView.clearHistory();
        mWebView.clearFormData();
        getActivity().deleteDatabase("webview.db");
        getActivity().deleteDatabase("webviewCookiesChromium.db");
        getActivity().deleteDatabase("webviewCache.db");
        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8",null); //清空WebView
    }

    UserManager mUserManager;
    CollectionHelper.CollectEnum mEnum;

    /**
     * Cancels any pending collect request, then posts the item id, the current time in
     * milliseconds and the doctor id. rq_collect must already be built by initCollectRQs. If a
     * JSONException occurs, the progress dialog is closed here because no response will come.
     */
    private void rqCollect() {
        showProgressDialog("...");
        rq_collect.cancel();
        JSONObject params = new JSONObject();
        try {
            params.put(getIdKey(mEnum), mId);
            params.put("modifyDateTime", System.currentTimeMillis());
            params.put("doctorIdNo", mUserManager.getDoctorIdNo());
            rq_collect.post(params);
        } catch (JSONException e) {
            hideProgressDialog();
            ToastFactory.showToast(getActivity(), "参数错误");

            e.printStackTrace();
        }
    }

    /**
     * All three are rebuilt by initCollectRQs. rq_cancel_collect starts with an empty URL, and
     * each rqCancelCollect call sets its URL.
     */
    JsonRequestProxy rq_collect, rq_cancel_collect, rq_is_collected;

    /**
     * The type, the favourite record id and the token travel in the URL, so the body is an empty
     * JSON object.
     */
    private void rqCancelCollect(String dataId) {
        showProgressDialog("...");
        rq_cancel_collect.setURL(URL.cancelCollect(mType, dataId, mUserManager.getToken(getActivity())));
        rq_cancel_collect.cancel();
        JSONObject params = new JSONObject();
        rq_cancel_collect.post(params);
    }

    /**
     * Asks the server whether this item is already a favourite; commonIsCollectedResponse handles
     * the reply.
     */
    private void rqIsCollected() {
        showProgressDialog("...");
        rq_is_collected.cancel();
        JSONObject params = new JSONObject();
        try {
            params.put(getIdKey(mEnum), mId);
            params.put("doctorIdNo", mUserManager.getDoctorIdNo());
            rq_is_collected.post(params);
        } catch (JSONException e) {
            hideProgressDialog();
            ToastFactory.showToast(getActivity(), "参数错误");

            e.printStackTrace();
        }
    }

    /**
     * Handles the collect reply. On success it stores the new record id and switches the star to
     * state 1. If the data is missing or malformed, or the request fails, it asks the server again
     * with rqIsCollected.
     */
    JsonRequestProxy.JsonResponseListener commonCollectResponse
            = new JsonRequestProxy.JsonResponseListener() {
        @Override
        public void onResult(String response) {
            SharedWebViewer.this.hideProgressDialog();
            JSONObject jsonObj = JsonUtil.getSuccess(getActivity(), response);
            if (jsonObj != null) {
                try {
                    JSONObject data = jsonObj.getJSONObject("data");
                    // This id is what the star sends to rqCancelCollect after the rebind below.
                    dataId = data.getInt("favroriteIdNo");
                    collectedStat = 1;
                    ToastFactory.showToast(getActivity(), "收藏成功");

                    updateCollected(collectedStat);
                } catch (JSONException e) {
                    e.printStackTrace();
                    rqIsCollected();
                }
            } else {
                rqIsCollected();
            }
        }

        @Override
        public void onResponseSuccess(String response) {

        }

        @Override
        public void onResponseLocal(String response) {

        }

        @Override
        public void onResponseError(String erroMessage) {
            SharedWebViewer.this.hideProgressDialog();
            rqIsCollected();
            ToastFactory.showToast(getActivity(), erroMessage, "网络异常");
        }
    };
    /**
     * Handles the cancel reply. On success it clears dataId, switches the star to state 2 and
     * posts RefreshCollect on the default EventBus. Otherwise it asks the server again.
     */
    private JsonRequestProxy.JsonResponseListener commonCancelCollectResponse
            = new JsonRequestProxy.JsonResponseListener() {
        @Override
        public void onResult(String response) {
            SharedWebViewer.this.hideProgressDialog();
            JSONObject jsonObj = JsonUtil.getSuccess(getActivity(), response);
            if (jsonObj != null) {
                dataId = -1;
                collectedStat = 2;
                updateCollected(collectedStat);
                ToastFactory.showToast(getActivity(), "已取消收藏");

                EventBus.getDefault().post(new RefreshCollect());
            } else {
                rqIsCollected();
            }
        }

        @Override
        public void onResponseSuccess(String response) {

        }

        @Override
        public void onResponseLocal(String response) {

        }

        @Override
        public void onResponseError(String erroMessage) {
            SharedWebViewer.this.hideProgressDialog();
            rqIsCollected();
            ToastFactory.showToast(getActivity(), erroMessage, "网络异常");
        }
    };

    /**
     * Binds the star icon and its click to the state. State 1 shows the "on" icon, and a click
     * cancels using dataId. State 2 shows the plain icon, and a click collects. Any other value
     * hides the star. Example: if the is-collected query returns data 57, the state becomes 1, and
     * a click sends rqCancelCollect("57").
     */
    private void updateCollected(int collectedStat) {
        if (collectedStat == 1) {
            iv_top_right2.setImageResource(R.drawable.icon_shoucang_on);
            iv_top_right2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dataId is read when the star is clicked, not when this listener is bound.
                    rqCancelCollect("" + dataId);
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
            iv_top_right2.setVisibility(View.GONE);
        }
    }

    /**
     * Server id of this item's favourite record; -1 when there is none.
     */
    int dataId = -1;

    /**
     * Builds the three requests with the current user token. For the Food type, the collect URL
     * comes from URL.collectFood; for every other type, including a null one, it comes from
     * URL.collect. Each request gets its listener here, so this method must run before any rq*
     * call.
     */
    private void initCollectRQs() {
        if (mType != null) {
            if (mType.equals(CollectionHelper.
                    getEnumValue(CollectionHelper.CollectEnum.Food))) {
                rq_collect = new JsonRequestProxy(URL.collectFood(mType, mUserManager.getToken(getActivity())));
            } else {
                rq_collect = new JsonRequestProxy(URL.collect(mType, mUserManager.getToken(getActivity())));
            }
        } else {
            rq_collect = new JsonRequestProxy(URL.collect(mType, mUserManager.getToken(getActivity())));
        }
        rq_collect.setJsonResponseListener(commonCollectResponse);

        rq_cancel_collect = new JsonRequestProxy("");
        rq_cancel_collect.setJsonResponseListener(commonCancelCollectResponse);
        rq_is_collected = new JsonRequestProxy(URL.isCollected(mType, mUserManager.getToken(getActivity())));
        rq_is_collected.setJsonResponseListener(commonIsCollectedResponse);
    }



    /**
     * Handles the is-collected reply. On success with an integer "data", that value becomes dataId
     * and the state becomes 1. On success where "data" is not an integer, getInt throws and the
     * state becomes 2. A failed check, or a network error, sets state 0, which hides the star.
     */
    JsonRequestProxy.JsonResponseListener commonIsCollectedResponse
            = new JsonRequestProxy.JsonResponseListener() {
        @Override
        public void onResult(String response) {
            SharedWebViewer.this.hideProgressDialog();
            JSONObject jsonObj = JsonUtil.getSuccess(getActivity(), response);
            if (jsonObj != null) {
                try {
                    dataId = jsonObj.getInt("data");
                    collectedStat = 1;
                    updateCollected(collectedStat);
                } catch (JSONException e) {
                    collectedStat = 2;
                    updateCollected(collectedStat);
                }
            } else {
                collectedStat = 0;
                updateCollected(collectedStat);
            }
        }

        @Override
        public void onResponseSuccess(String response) {

        }

        @Override
        public void onResponseLocal(String response) {

        }

        @Override
        public void onResponseError(String erroMessage) {
            SharedWebViewer.this.hideProgressDialog();
            collectedStat = 0;
            updateCollected(collectedStat);
            ToastFactory.showToast(getActivity(), erroMessage, "网络异常");
        }
    };

    
	/**
	 * Does nothing when mURL is null. Otherwise it posts the load to mHandler with zero delay, so
	 * the cache is cleared and the page is loaded in a later pass of the message loop, after
	 * onCreate returns.
	 */
	public void loadURL() {
        if (mURL != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearWebViewCache();
                    mWebView.loadUrl(mURL);
                    Logger.e("loadUrl " + mURL);
                }
            }, 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start sets the base class's left-button listener to finish the activity.
        setLeftImageButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    
    

    @Override
    public void onBackPressed() {

		super.onBackPressed();


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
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
        	mWebView.destroy();
            
        }
        // Releases the share SDK's resources for this activity.
        UMShareAPI.get(this).release(); //umeng分享的生命周期处理
        
    }
    
    /**
     * 分享显示
     */
	private void share(){
		
		Logger.e("share title "+mTitle+" url "+ mURL+" image "+mPicth+" func "+mFunc);
        // The shared link is the loaded address with "&type=share" appended; for example
        // ".../page?id=5" becomes ".../page?id=5&type=share".
        final String shareURL = mURL + "&type=share";
        // The board offers six platforms. Picking one builds a web link with the title, optional
        // thumbnail and description, then shares it only to that platform.
        new ShareAction(getActivity())
        .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,
        		SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SMS,SHARE_MEDIA.EMAIL)
        .setShareboardclickCallback(new ShareBoardlistener (){

			@Override
			public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {
				String share_url = shareURL;
				UMWeb web =  new UMWeb(share_url);
				web.setTitle(mTitle);
				if(mPicth!=null){
					UMImage thumb =  new UMImage(getActivity(), mPicth);
					web.setThumb(thumb);		
				}
				
				web.setDescription(mFunc);
				new ShareAction(getActivity())
				.withMedia(web)
				.setPlatform(shareMedia)
				.share();
	
			}       	
        }).open();
	}
	
	/**
	 * Maps the collect type to the JSON key that carries the item id. Drug, Disease, ClinicCase
	 * and Lesson each have a key; any other value, such as Food, leaves the key null.
	 */
	private String getIdKey(CollectionHelper.CollectEnum ce) {
        String value = null;
        switch (ce) {
            case Drug:
                value = "drugIdNo";
                break;
            case Disease:
                value = "diseaseIdNo";
                break;
            case ClinicCase:
                value = "caseIdNo";
                break;
            case Lesson:
                value = "lessonIdNo";
                break;
        }
        return value;
    }
}
