/*
 * Shows a fixed confirmation page after an application is submitted, with one button whose label
 * and target depend on the launch flag. onCreate reads the flag first and closes with a toast when
 * it is missing. Otherwise it finds the views, fills the texts and hooks up the title and the
 * button. Flag "0" leads back to the main screen and flag "1" to the team screen.
 */
package com.hk1949.jkhydoc.patient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.activity.MainActivity;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshTeam;
import com.hk1949.jkhydoc.mine.team.ui.activity.MyTeamActivity;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

public class ApplySuccessActivity extends BaseActivity {
    /**
     * Intent key for the flag; only "0" and "1" change the button, other values keep the layout's
     * label and make a tap do nothing.
     */
    public final static String KEY_FLAG = "key_flag";
    private CommonTitle commonTitle;
    private View layEmpty;
    private TextView tvTitle;
    private TextView tvContent;
    private ImageView ivImage;
    private String strFlag;
    private Button btnAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_success);
        if (getAndVerifyLaunchParams()) {
            initView();
            initValue();
            initEvent();
        } else {
            Toast.makeText(getActivity(), "传递参数不合法", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        strFlag = getIntent().getStringExtra(KEY_FLAG);
        // Only presence is checked here; the value itself is interpreted in initValue and in the
        // click handler.
        return !StringUtil.isNull(strFlag);
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        layEmpty = findViewById(R.id.layEmpty);
        tvTitle = (TextView) layEmpty.findViewById(R.id.tv_title);
        tvContent = (TextView) layEmpty.findViewById(R.id.tv_content);
        ivImage = (ImageView) layEmpty.findViewById(R.id.iv_image);
        btnAdd = (Button) layEmpty.findViewById(R.id.btn_add);
    }

    @Override
    protected void initValue() {
        ivImage.setImageResource(R.drawable.p_patient_suc);
        tvTitle.setText("您的申请已经提交");
        tvContent.setText("请耐心等待医生反馈");
        if ("0".equals(strFlag)) {
            btnAdd.setText("回患者首页");
        } else if ("1".equals(strFlag)) {
            btnAdd.setText("回团队首页");
        }
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(strFlag)) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // With CLEAR_TOP, an existing MainActivity in the task is brought forward and
                    // the activities above it, this one included, are closed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("key_launch_page", 2);
                    startActivity(intent);
                } else if ("1".equals(strFlag)) {
                    Intent intent = new Intent(getActivity(), MyTeamActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The refresh event is posted before the team screen starts, so a team screen
                    // already in the task can reload its data when it is brought back.
                    EventBus.getDefault().post(new RefreshTeam());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initRequest() {

    }
}
