/*
 * Screen for the doctor's smart consultation: it embeds a MessageFragment in the chat container
 * and links the tiles below it to separate activities. onCreate binds the views first and then
 * runs the base class's init hooks in a fixed order. The title bar's left button closes the screen
 * and its right button opens QRCodeActivity. Tile clicks reach onViewClicked, which picks the
 * destination activity by view id and starts it with a fresh Intent.
 */
package com.hk1949.jkhydoc.home.consultation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.fragment.MessageFragment;
import com.hk1949.jkhydoc.home.dailyarrange.ui.activity.ScheduleRemindActivity;
import com.hk1949.jkhydoc.home.healtheducation.ui.activity.HealthEducationActivity;
import com.hk1949.jkhydoc.home.questionnaire.ui.activity.MyQuestionnaireActivity;
import com.hk1949.jkhydoc.home.serviceplan.ui.activity.FollowInviteActivity;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.ui.activity.QRCodeActivity;
import com.hk1949.jkhydoc.module.message.activity.GroupSendActivity;
import com.hk1949.jkhydoc.widget.CommonTitle;

/**
 * 我的智能咨询
 */
public class MyConsultationActivity extends BaseActivity {
    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.lay_gonggao)
    LinearLayout layGonggao;
    @BindView(R.id.tv_gonggao)
    TextView tvGonggao;
    @BindView(R.id.lay_chat)
    FrameLayout layChat;
    @BindView(R.id.layout_questionnaire)
    LinearLayout layoutQuestionnaire;
    @BindView(R.id.layout_group_sent)
    LinearLayout layoutGroupSent;
    @BindView(R.id.layout_health_education)
    LinearLayout layoutHealthEducation;
    @BindView(R.id.layout_follow_plan)
    LinearLayout layoutFollowPlan;
    @BindView(R.id.layout_reminders)
    LinearLayout layoutReminders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_consultation);
        // Binding has to come before the init calls, because initEvent uses ctTitle, which stays
        // null until ButterKnife fills the annotated fields.
        ButterKnife.bind(this);
        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
        // Each call places a new MessageFragment in the lay_chat container, and any fragment
        // already there is replaced. commitAllowingStateLoss lets the commit go through even after
        // the activity state is saved, at the risk of the change being lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.lay_chat, new MessageFragment()).commitAllowingStateLoss();
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        // The listener is an anonymous class, so it holds a reference to this activity for as long
        // as the title view keeps it.
        ctTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setClass(getActivity(), QRCodeActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initRequest() {

    }

    /**
     * The annotation routes clicks on each listed view id to this method. Any view whose id
     * matches none of the cases below falls through the switch and starts nothing.
     */
    @OnClick({2131755726, 2131755727, 2131755728, 2131755729, 2131755730, 2131755731})
    public void onViewClicked(View view) {
        // One Intent is created for every click, and each case sets its own target class on it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.layout_questionnaire:
                //我的问卷列表
                intent.setClass(getActivity(), MyQuestionnaireActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_group_sent:
                //群发消息
                intent.setClass(getActivity(), GroupSendActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_health_education:
                //健康宣教
                intent.setClass(getActivity(), HealthEducationActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_follow_plan:
                intent.setClass(getActivity(), FollowInviteActivity.class);
                // The follow plan tile is the only one that sends an extra, passing
                // key_from_message as false. The other destinations get an Intent with no extras.
                intent.putExtra("key_from_message", false);
                startActivity(intent);
                break;
            case R.id.layout_reminders:
                intent.setClass(getActivity(), ScheduleRemindActivity.class);
                startActivity(intent);
                break;
        }
    }
}
