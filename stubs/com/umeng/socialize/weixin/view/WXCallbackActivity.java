// Stand-in for the Umeng social share SDK: the activity WeChat calls back into after a share. It has no WeChat
// response to handle here, so it closes at once and the app is back where the share started.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
