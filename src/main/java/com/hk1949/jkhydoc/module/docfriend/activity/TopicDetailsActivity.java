/*
 * Shows a topic details screen whose only wired behaviour is closing when the title bar's left
 * button is pressed. onCreate runs the BaseActivity setup steps in view, value, event, request
 * order.
 */
package com.hk1949.jkhydoc.module.docfriend.activity;

import android.os.Bundle;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class TopicDetailsActivity extends BaseActivity {

    CommonTitle commonTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_details);
        initView();
        // initView must run before initEvent, because initEvent dereferences commonTitle.
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
        commonTitle = findViewById(R.id.ct_title);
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

            }
        });
    }

    @Override
    protected void initRequest() {

    }
}
