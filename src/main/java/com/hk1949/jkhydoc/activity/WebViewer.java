/*
 * Shows a web page whose URL and optional title come from the intent extras "URL" and "title", in
 * a WebView with JavaScript and DOM storage enabled. The chrome client drives the progress bar
 * and, only when no title was passed, uses the page's own title. The WebView client keeps link
 * navigation inside this view. The header back button and the hardware back key both step back
 * through the WebView history before finishing, and the lifecycle callbacks pass resume, pause and
 * destroy on to the WebView.
 */
package com.hk1949.jkhydoc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.utils.Logger;

public class WebViewer extends BaseActivity {

	public String mTitle;
	public String mURL;
	public WebView mWebView;
	public ProgressBar pb_load;
	private TextView tx_top_title;

	public String getURL() {
		return mURL;
	}

	public void setURL(String mURL) {
		this.mURL = mURL;
	}

	protected void initView() {

	}

	protected void initValue() {

	}

	protected void initEvent() {

	}

	protected void initRequest() {

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing URL extra leaves mURL null, and then loadURL does nothing and the page stays
		// blank.
		mURL = getIntent().getStringExtra("URL");
		mTitle = getIntent().getStringExtra("title");
		// 加载布局
		setContentView(R.layout.activity_web_browser);
		if (!TextUtils.isEmpty(mTitle)) {
			setTitle(mTitle);
		}

		mWebView = (WebView) findViewById(R.id.webview);
		pb_load = (ProgressBar) findViewById(R.id.pb_load);
		tx_top_title = (TextView) findViewById(R.id.tx_top_title);
		tx_top_title.setText(mTitle);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		
		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {

				super.onReceivedTitle(view, title);
				// 判断是否有标题，有则不设置
				if (TextUtils.isEmpty(mTitle)) {
					WebViewer.this.setTitle(title);
					Logger.e("标题名称2 " + title);
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				pb_load.setProgress(newProgress);
				// Hidden at 100 and never shown again, so later navigations in this view show no
				// progress bar.
				if (newProgress == 100) {
					pb_load.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		};
		mWebView.setWebChromeClient(wvcc);

		mWebView.setWebViewClient(new WebViewClient() {
			// Returning false lets the WebView load each link itself instead of handing it to
			// another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});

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

		loadURL();
	}

	public void loadURL() {
		if (mURL != null) {
			// Posted with zero delay, so the load runs after onCreate returns rather than inside
			// it.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl(mURL);
					Logger.e("loadUrl " + mURL);
				}
			}, 0);
		}
	}

	// 设置缺省的回退为webView内部回退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consumes the back key while there is history; otherwise the default handling closes the
		// activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
		// The null check covers a destroy that happens before the WebView was looked up.
		if (mWebView != null) {
			mWebView.destroy();
		}
	}
}
