/*
 * Shows the doctor's patients and doctor friends as two tabs over one frame container. Switching
 * tabs hides both fragments and then shows or adds the chosen one in a single transaction.
 * onCreate fixes the order of setup: find the views, set the tab listeners, fill the fragment
 * fields (restored by tag after recreation, or newly built), then set the title listener and open
 * tab 1. The title's right button does two jobs. On the patient tab it shows text and opens a
 * share board with an invitation link; on the doctor-friend tab it shows an icon and opens the
 * add-friend screen.
 */
package com.hk1949.jkhydoc.module.message.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.data.net.InvitePatientUrl;
import com.hk1949.jkhydoc.module.message.fragment.MyDocFriendFragment;
import com.hk1949.jkhydoc.module.message.fragment.MyPatientFragment;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * 我的患者
 *
 */
public class PatientAndDocFriendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Besides being the title bar, its right-icon visibility records which tab is active, and
     * onRightClick reads that back.
     */
    private CommonTitle commonTitle;
    private FrameLayout fl_friend_list;
    private LinearLayout ll_patient;
    private TextView tv_patient;
    private View bottom_patient;
    private LinearLayout ll_docfriend;
    private TextView tv_docfriend;
    private View bottom_docfriend;

    /**
     * initFragments makes both fields non-null before selectTab first runs, because selectTab
     * calls isAdded on them without a null check.
     */
    private MyPatientFragment myPatient;
    private MyDocFriendFragment myDocFri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_and_docfrient);
        initView();
        initValue();
        // Must run before initEvent, because initEvent ends with selectTab(1), which reads both
        // fragment fields.
        initFragments(savedInstanceState);
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);

        ll_patient = (LinearLayout) findViewById(R.id.ll_patient);
        tv_patient = (TextView) findViewById(R.id.tv_patient);
        bottom_patient = findViewById(R.id.bottom_patient);

        ll_docfriend = (LinearLayout) findViewById(R.id.ll_docfriend);
        tv_docfriend = (TextView) findViewById(R.id.tv_docfriend);
        bottom_docfriend = findViewById(R.id.bottom_docfriend);
        fl_friend_list = (FrameLayout) findViewById(R.id.fl_friend_list);
    }

    @Override
    protected void initValue() {
        ll_patient.setOnClickListener(this);
        ll_docfriend.setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                PatientAndDocFriendActivity.this.finish();
            }

            @Override
            public void onRightClick() {
                // The icon is shown only by selectTab(2), so this branch means the doctor-friend
                // tab is active; otherwise the patient tab is active and the invitation is shared.
                if (commonTitle.isRightIconShow()) {
                    startActivity(new Intent(getActivity(), AddDoctorFriendsActivity.class));
                } else {
                    share();
                }
            }
        });
        // Every creation opens on the patient tab, including after recreation, when the restored
        // fragment is already added and is only shown.
        selectTab(1);
    }

    @Override
    protected void initRequest() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_patient:
                selectTab(1);
                break;
            case R.id.ll_docfriend:
                selectTab(2);
                break;
        }
    }

    /**
     * Position 1 is the patient tab and 2 the doctor-friend tab; any other value only hides both
     * fragments and commits, leaving the container empty and the tab colors unchanged.
     */
    private void selectTab(int position) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Hiding both first ensures that, for position 1 or 2, only the selected fragment is
        // visible once the transaction commits.
        hideFragments(fragmentTransaction);

        if (position == 1) {
            tv_patient.setTextColor(getResources().getColor(R.color.blue_1));
            bottom_patient.setBackgroundColor(getResources().getColor(R.color.blue_1));
            tv_docfriend.setTextColor(getResources().getColor(R.color.gray));
            bottom_docfriend.setBackgroundColor(getResources().getColor(R.color.gray));

            commonTitle.setRightStr("邀请患者");
            commonTitle.showRightIcon(false);
            // On first selection the instance from initFragments is not yet added, so a new one
            // replaces it and is added under the tag "mypatient"; later selections only show it.
            // initFragments finds it by that tag after recreation.
            if (myPatient.isAdded()) {//防止重复添加
                fragmentTransaction.show(myPatient);
            } else {
                myPatient = new MyPatientFragment();
                fragmentTransaction.add(R.id.fl_friend_list, myPatient, "mypatient");
            }
        } else if (position == 2) {
            tv_patient.setTextColor(getResources().getColor(R.color.gray));
            bottom_patient.setBackgroundColor(getResources().getColor(R.color.gray));
            tv_docfriend.setTextColor(getResources().getColor(R.color.blue_1));
            bottom_docfriend.setBackgroundColor(getResources().getColor(R.color.blue_1));

            commonTitle.setRightStr("");
            commonTitle.showRightIcon(true);
            if (myDocFri.isAdded()) {//防止重复添加
                fragmentTransaction.show(myDocFri);
            } else {
                myDocFri = new MyDocFriendFragment();
                fragmentTransaction.add(R.id.fl_friend_list, myDocFri, "mydocfri");
            }
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, but
        // a switch made at that point can be lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initFragments(Bundle savedInstanceState) {
        // After recreation the fragment manager has already re-added the fragments, so they are
        // looked up by the tags used in selectTab instead of being built twice.
        if (savedInstanceState != null) {
            myPatient = (MyPatientFragment) getSupportFragmentManager().findFragmentByTag("mypatient");
            myDocFri = (MyDocFriendFragment) getSupportFragmentManager().findFragmentByTag("mydocfri");
        }

        // On a fresh start, or when a tab was never opened before recreation, a new instance that
        // is not yet added fills the field; selectTab adds it later.
        if (myPatient == null) {
            myPatient = new MyPatientFragment();
        }

        if (myDocFri == null) {
            myDocFri = new MyDocFriendFragment();
        }

    }

    /**
     * 隐藏所有fragment
     */
    @SuppressLint("NewApi")
    private void hideFragments(FragmentTransaction transaction) {

        if (myPatient != null) {
            transaction.hide(myPatient);
        }

        if (myDocFri != null) {
            transaction.hide(myDocFri);
        }

    }

    private void share() {
        // The link is built once, each time the board opens, from the doctor's id; the callback
        // captures it, so every platform picked shares the same link.
        final String shareURL = InvitePatientUrl.invitePatientDetail(mUserManager.getDoctorIdNo());
        new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        UMWeb web = new UMWeb(shareURL);
                        web.setTitle("邀请患者");// 标题
                        web.setDescription(mUserManager.getPersonName() + "邀请患者");// 描述
                        // The first ShareAction only shows the board of six platforms. This second
                        // one sends the web card to the platform picked, with the doctor's name in
                        // the description.
                        new ShareAction(getActivity()).withMedia(web).setPlatform(share_media).share();
                    }
                }).open();
    }
}
