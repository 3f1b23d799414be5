/*
 * Account settings screen that shows the stored phone number and name, and opens the screens for
 * changing the login password, binding a phone, and setting, changing or recovering the withdraw
 * password. Views are found in two ways: the first group by findViewById in initView, and the
 * three withdraw rows by ButterKnife. For those rows, onViewClicked picks the target screen by
 * view id. onCreate binds ButterKnife right after setContentView, before the init steps run.
 */
package com.hk1949.jkhydoc.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.ChangeWithdrawPasswordActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.WithdrawPasswordActivity;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class AccoutSettingActivity extends BaseActivity {
    private CommonTitle commonTitle;
    private RelativeLayout layoutPhone;
    private RelativeLayout layoutModifyPassword;
    private RelativeLayout layoutBindPhone;
    private TextView tvPhone, tvName, tvBindPhone;
    @BindView(R.id.layout_set_withdraw_psw)
    RelativeLayout layoutSetWithdrawPsw;
    @BindView(R.id.layout_change_withdraw_psw)
    RelativeLayout layoutChangeWithdrawPsw;
    @BindView(R.id.layout_forget_withdraw_psw)
    RelativeLayout layoutForgetWithdrawPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accout_setting);
        // Must follow setContentView, since ButterKnife looks up the @BindView and @OnClick ids in
        // the inflated layout.
        ButterKnife.bind(this);
        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
        commonTitle = findViewById(R.id.ct_title);
        layoutPhone = findViewById(R.id.layout_phone);
        layoutModifyPassword = findViewById(R.id.layout_modify_password);
        layoutBindPhone = findViewById(R.id.layout_bind_phone);
        tvPhone = findViewById(R.id.tv_phone);
        tvName = findViewById(R.id.tv_name);
        tvBindPhone = findViewById(R.id.tv_bind_phone);
    }

    @Override
    protected void initValue() {
        // Both phone fields show the same mobile number, and each field falls back to an empty
        // string when StringUtil.isNull flags the value.
        tvPhone.setText(StringUtil.isNull(mUserManager.getMobilePhone()) ? "" : mUserManager.getMobilePhone());
        tvBindPhone.setText(StringUtil.isNull(mUserManager.getMobilePhone()) ? "" : mUserManager.getMobilePhone());
        tvName.setText(StringUtil.isNull(mUserManager.getPersonName()) ? "" : mUserManager.getPersonName());
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);

        // Both listeners share one Intent; each sets its target class just before starting it, so
        // the most recent setClass decides which screen opens.
        final Intent intent = new Intent();
        layoutModifyPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(AccoutSettingActivity.this, ModifyPasswordActivity.class);
                startActivity(intent);
            }
        });

        layoutBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(AccoutSettingActivity.this, BindPhoneActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initRequest() {

    }


    @OnClick({R.id.layout_set_withdraw_psw, R.id.layout_change_withdraw_psw, R.id.layout_forget_withdraw_psw})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.layout_set_withdraw_psw:
               // The set and forget rows open the same WithdrawPasswordActivity and differ only in
               // password_type: 1 for set, 2 for forget. The change row opens
               // ChangeWithdrawPasswordActivity with no extra.
               intent.setClass(getActivity(),WithdrawPasswordActivity.class);
               intent.putExtra("password_type",1);
               startActivity(intent);

                break;
            case R.id.layout_change_withdraw_psw:
                intent.setClass(getActivity(),ChangeWithdrawPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_forget_withdraw_psw:
                intent.setClass(getActivity(),WithdrawPasswordActivity.class);
                intent.putExtra("password_type",2);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
