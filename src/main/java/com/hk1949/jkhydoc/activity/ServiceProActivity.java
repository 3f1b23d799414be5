package com.hk1949.jkhydoc.activity;

import com.hk1949.jkhydoc.mine.money.ui.activity.TypeRuleDetailActivity;

/**
 * 软件使用和服务协议：即注册协议页
 */
public class ServiceProActivity extends TypeRuleDetailActivity {

    @Override
    protected boolean getAndVerifyLaunchParams() {
        getIntent().putExtra(KEY_TYPE, KEY_REGISTRATION_PROTOCOL);
        return super.getAndVerifyLaunchParams();
    }
}
