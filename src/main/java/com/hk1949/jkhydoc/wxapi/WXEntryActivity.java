package com.hk1949.jkhydoc.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信分享界面解析
 */
public class WXEntryActivity extends WXCallbackActivity {

}
