/*
 * Confirmation screen shown after a withdrawal request: it binds its views with ButterKnife,
 * titles the page, then closes itself from the complete button or the title's back action.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.widget.CommonTitle;

/**
 * 提现申请已提交。"完成"与标题返回都关闭本页。
 */
public class WithdrawSuccessActivity extends BaseActivity {
    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.tv_complete)
    TextView tvComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_success);
        // Binding must come before initValue and initEvent, because both dereference ctTitle;
        // calling them first would throw a NullPointerException.
        ButterKnife.bind(this);
        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initValue() {
        ctTitle.setTitle("提现");
    }

    @Override
    protected void initEvent() {
        // The listener comes from BaseActivity, so the title's behaviour here is whatever that
        // shared default does.
        ctTitle.setOnTitleClickListener(defaultOnTitleClickListener);
    }

    @Override
    protected void initRequest() {

    }

    @OnClick(R.id.tv_complete)
    public void onViewClicked() {
        finish();
    }
}
