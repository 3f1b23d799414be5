/*
 * Puts the WebView in a FrameLayout beside a hidden container, so fullscreen content requested by
 * a page, such as HTML5 video, can replace the page in place. The constructor builds this layout
 * and the settings, and the WebChromeClient moves the custom view in and out of the container.
 * Callers add getLayout() to the screen, not the WebView itself, because the WebView already has
 * that frame as its parent.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * 支持 HTML5 视频全屏的 WebView。getLayout() 返回包含它的布局，作为界面内容使用
 */
public class HTML5WebView extends WebView {
    private final FrameLayout mLayout;
    /**
     * Shares the frame with the WebView and stays GONE until a custom view is shown.
     */
    private final FrameLayout mFullscreenContainer;

    public HTML5WebView(Context context) {
        super(context);
        mLayout = new FrameLayout(context);
        mFullscreenContainer = new FrameLayout(context);
        mFullscreenContainer.setVisibility(View.GONE);
        // The WebView is added first, so the container, added second, draws on top of it.
        mLayout.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLayout.addView(mFullscreenContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Lets media start without a tap, so embedded video can play on its own.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // A plain WebViewClient keeps link navigation inside this view instead of passing URLs to
        // another app.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            private CustomViewCallback mCallback;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Kept so onHideCustomView can tell the page that the fullscreen view is gone.
                mCallback = callback;
                mFullscreenContainer.addView(view);
                mFullscreenContainer.setVisibility(View.VISIBLE);
                HTML5WebView.this.setVisibility(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                mFullscreenContainer.removeAllViews();
                mFullscreenContainer.setVisibility(View.GONE);
                HTML5WebView.this.setVisibility(View.VISIBLE);
                // Cleared after use, so a second hide does not notify the page twice.
                if (mCallback != null) {
                    mCallback.onCustomViewHidden();
                    mCallback = null;
                }
            }
        });
    }

    public FrameLayout getLayout() {
        return mLayout;
    }
}
