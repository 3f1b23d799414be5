// Stand-in for the Umeng social share SDK: the activity WeChat calls back into after a share.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
