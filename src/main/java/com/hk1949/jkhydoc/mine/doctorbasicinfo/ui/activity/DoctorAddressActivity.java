/*
 * Base for the mailing address list screen: onCreate inflates the layout and wires the title bar.
 * The left title button closes the screen. The right one shows a short "add address" toast and
 * starts no other screen. initValue and initRequest are empty, so no address data is loaded here.
 */
package com.hk1949.jkhydoc.mine.doctorbasicinfo.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.widget.CommonTitle;

/**
 * 邮寄地址列表activity
 */
public class DoctorAddressActivity extends BaseActivity {
    private CommonTitle commonTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_address);
        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
    }

    @Override
    protected void initValue() {
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                Toast.makeText(getActivity(), "添加地址", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initRequest() {
    }
}
