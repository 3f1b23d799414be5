/*
 * Shows the page from the "URL" extra in an HTML5WebView with JavaScript on, and uses that view's
 * own layout as the whole screen. The back key and the left button both step back through page
 * history before the activity finishes. Resume, pause and destroy are passed on to the web view;
 * the init hooks required by BaseActivity are empty.
 */
package com.hk1949.jkhydoc.mine.collect.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.widget.HTML5WebView;

public class VedioWebViewer extends BaseActivity {
	
    public String mURL;
	
    public String mTitle;
    HTML5WebView mWebView;
    
    public String getURL() {
        return mURL;
    }

    public void setURL(String mURL) {
        this.mURL = mURL;
    }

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



	@SuppressLint("SetJavaScriptEnabled") @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mURL = getIntent().getStringExtra("URL");
        mTitle = getIntent().getStringExtra("title");
        // The web view is created in code, and getLayout supplies the content view, so no XML
        // layout is used.
        mWebView = new HTML5WebView(getActivity());
        setContentView(mWebView.getLayout());

        mWebView.getSettings().setJavaScriptEnabled(true);
        
         loadURL();
    }

    /**
     * Posts the load to mHandler with zero delay when mURL is non-null; unlike the shared viewer,
     * it clears no cache first.
     */
    public void loadURL() {
        if (mURL != null) {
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
            public void onClick(View view) {
                // Goes back one page while history exists; it finishes only when none is left.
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
      // Returns true to consume the back key while there is history to go back to; otherwise the
      // default handling runs.
      if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
    	  mWebView.goBack();
          return true;
      }
      return super.onKeyDown(keyCode, event);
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
        	// Turns on zoom controls, hides the view, then destroys it through runOnUiThread.
        	mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                	mWebView.destroy();
                }
            });
        }
        
    }
}
