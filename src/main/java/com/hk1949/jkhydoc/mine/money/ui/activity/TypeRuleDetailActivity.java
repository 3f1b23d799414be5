/*
 * Shows one rule or explanation page in a WebView, chosen by an integer type passed in the launch
 * intent. The type is turned into a page URL that is loaded immediately and kept in a field. The
 * title's right button opens a share board, and the chosen platform shares that same URL. The left
 * button closes the screen.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.global.data.net.ServiceHost;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * 
 *分栏规则说明： 1：身份认证，2：注册协议，3：开药问题，4：彩云问题，5：平台服务费，6：功能介绍，7：收费标准
 */
public class TypeRuleDetailActivity extends BaseActivity {

	public final static int KEY_IDENTIFICATION = 1;// 身份认证
	public final static int KEY_REGISTRATION_PROTOCOL = 2;// 注册协议
	public final static int KEY_MEDICTINE_QUESTION = 3;// 开药问题
	public final static int KEY_CLOUD_QUESTION = 4;// 彩云问题
	public final static int KEY_ACCOUNT_QUESTION = 5;// 平台服务费
	public final static int KEY_FUNCTION_INTRODUCE = 6;// 功能介绍
	public final static int KEY_TAX_RULE = 7;// 收费标准
	/**
	 * Intent extra key for the page type; the value must be nonzero.
	 */
	public final static String KEY_TYPE = "key_type";

	private CommonTitle commonTitle;
	private WebView cloudWebView;
	private int type;
	/**
	 * Set in loadContent during onCreate and read later by the share callback, so sharing always
	 * uses the page currently shown.
	 */
	private String webUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_rule_description);
		// initValue and initRequest are not called here; both are empty in this class.
		if (getAndVerifyLaunchParams()) {
			initView();
			initEvent();
			loadContent(type);
		} else {
			Toast.makeText(getActivity(), "传递参数不合法", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected boolean getAndVerifyLaunchParams() {
		// A missing extra defaults to 0 and is rejected; any nonzero value is accepted, including
		// values outside 1 to 7.
		type = getIntent().getIntExtra(KEY_TYPE, 0);

		return type != 0;
	}

	@Override
	protected void initView() {
		commonTitle = (CommonTitle) findViewById(R.id.ct_title);
		cloudWebView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void initValue() {
	}

	@Override
	protected void initEvent() {
		commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

			@Override
			public void onRightClick() {
				share();
			}

			@Override
			public void onLeftClick() {
				finish();
			}
		});
	}

	@Override
	protected void initRequest() {
	}

	private void share() {
		// The board lists six share platforms; the web item is built only after the user picks
		// one.
		new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
				.setShareboardclickCallback(new ShareBoardlistener() {

					@Override
					public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
						// Wraps webUrl as a web link titled with a fixed text, whatever the page
						// type.
						UMWeb web = new UMWeb(webUrl);
						web.setTitle("功能介绍");
						new ShareAction(getActivity()).withMedia(web).setPlatform(share_media).share();
					}
				}).open();
	}

	private void loadContent(int type) {
		cloudWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// The type is appended to a fixed path, so type 4 gives a path ending in "/4.html"; the
		// result of ServiceHost.withServer is both loaded and kept for sharing.
		webUrl = ServiceHost.withServer("http://res.docs.example/FILE/HHY/" + type + ".html");
		cloudWebView.loadUrl(webUrl);
	}
}
