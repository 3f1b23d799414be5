/*
 * Shows a confirmation screen whose title and body text come from the launching intent's "title"
 * and "content" extras. Both the title bar's left button and the back text view end the screen
 * with RESULT_OK, so the caller can react in onActivityResult.
 */
package com.hk1949.jkhydoc.mine.team.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class DissolveSuccessActivity extends BaseActivity {

    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_content)
    TextView tvContent;
    private String content;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dissolve_success);
        // Binding must follow setContentView so the annotated views exist. The extras are read
        // before initView because it uses them.
        ButterKnife.bind(this);

        content = this.getIntent().getStringExtra("content");
        title = this.getIntent().getStringExtra("title");

        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
        // When StringUtil.isNull reports an extra as null, the layout's own text is kept.
        if(!StringUtil.isNull(content)){
            tvContent.setText(content);
        }
        if(!StringUtil.isNull(title)){
            ctTitle.setTitle(title);
        }
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {

        ctTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                // Same result and finish as the back text view, so either exit looks the same to
                // the caller.
                setResult(RESULT_OK);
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


    @OnClick(R.id.tv_back)
    public void onViewClicked() {
        setResult(RESULT_OK);
        finish();
    }
}
