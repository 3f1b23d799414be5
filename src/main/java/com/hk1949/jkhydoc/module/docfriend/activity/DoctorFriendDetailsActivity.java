/*
 * Screen that shows one doctor's profile and lets the current user add that doctor as a friend, or
 * open a text or video chat once they are friends. onCreate reads the doctor id from the intent,
 * and initRequest then builds three requests against it. Two of them fire at once: profile details
 * by POST and a friend check by GET. Their listeners fill separate views, so it does not matter
 * which response arrives first. The add-friend PUT fires only on a button click. The chat buttons
 * rely on the profile already being parsed into docInfo.
 */
package com.hk1949.jkhydoc.module.docfriend.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.im.IM;
import com.hk1949.jkhydoc.im.IMFactoryProxy;
import com.hk1949.jkhydoc.im.IMUtil;
import com.hk1949.jkhydoc.url.DoctorFriendUrl;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

/**
 * 医生详情
 */
public class DoctorFriendDetailsActivity extends BaseActivity {
    /**
     * The views below are assigned by the matching ViewBinding during ButterKnife.bind, so none
     * may be used before that call in onCreate.
     */
    @BindView(R.id.ct_title)
    CommonTitle ctTitle;

    @BindView(R.id.iv_docor_icon)
    ImageView ivDocorIcon;
    @BindView(R.id.iv_Authentication)
    ImageView ivAuthentication;
    @BindView(R.id.tv_doc_hospital)
    TextView tvDocHospital;
    @BindView(R.id.tv_doc_keshi)
    TextView tvDocKeshi;
    @BindView(R.id.tv_doc_zhicheng)
    TextView tvDocZhicheng;
    @BindView(R.id.tv_doc_school)
    TextView tvDocSchool;
    @BindView(R.id.btn_add_doctor_friend)
    Button btnAddDoctorFriend;
    @BindView(R.id.btn_send_msg)
    Button btnSendMsg;
    @BindView(R.id.btn_send_vedio)
    Button btnSendVedio;
    @BindView(R.id.tv_renzheng)
    TextView tvRenzheng;
    @BindView(R.id.lay_send_msg)
    LinearLayout laySendMsg;

    /**
     * Built once in initRequest and kept, so the add-friend request can be re-sent on each click
     * without being rebuilt.
     */
    JsonRequestProxy rq_doctorInfo;
    JsonRequestProxy rq_isFriend;
    JsonRequestProxy rq_addFriend;

    /**
     * Intent extra key the caller must set to the doctor's id; if it is missing, docFriendId is
     * null and every request URL is built with null.
     */
    public static final String DOCTOR_ID = "docFriendId";
    private String docFriendId;
    /**
     * Stays null until a successful profile response parses, and the chat buttons do nothing while
     * it is null.
     */
    private DoctorBean docInfo;
    private IM mIMProxy;


    /**
     * The order matters: bind must run before initEvent touches ctTitle, and docFriendId must be
     * read before initRequest puts it into the URLs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_friend_details);
        ButterKnife.bind(this);
        docFriendId = getIntent().getStringExtra(DOCTOR_ID);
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
        // Obtained here so the chat buttons have a proxy to call; no request uses it.
        mIMProxy = IMFactoryProxy.getInstance().getIMProxy(getActivity());
    }

    @Override
    protected void initEvent() {
        // Only the left title action is handled, and it closes the screen; the right action is a
        // no-op.
        ctTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    /**
     * Builds all three requests with the user's token, wires their listeners, then starts the two
     * lookups; the add-friend request is left for the button.
     */
    @Override
    protected void initRequest() {
        // 获取医生信息
        rq_doctorInfo = new JsonRequestProxy(URL.getDoctorDetailInfo(docFriendId, mUserManager.getToken(getActivity())));
        rq_doctorInfo.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
                // Only a "result" equal to "success" updates the screen. Any other value, or a
                // null value, leaves every view as the layout set it and shows no message.
                String code = mDataParser.getValue(response, "result", String.class);
                if ("success".equals(code)) {
                    String arrStr = mDataParser.getValue(response, "data", String.class);
                    docInfo = mDataParser.parseObject(arrStr, DoctorBean.class);
                    if (docInfo != null) {
                        ImageLoader.displayImage(docInfo.getPicPath(), ivDocorIcon, ImageLoader.getCommon(R.drawable.ease_default_avatar));
                        // Status 3 shows the certified label; any other status, for example 2,
                        // hides it.
                        if (docInfo.getAuthenticationStatus().intValue() == 3) {
                            tvRenzheng.setVisibility(View.VISIBLE);
                        } else {
                            tvRenzheng.setVisibility(View.GONE);
                        }
                        // A missing hospital or department object shows empty text instead of
                        // failing on the nested name lookup.
                        tvDocHospital.setText(docInfo.getHospital() == null ? "" : docInfo.getHospital().getHospitalName());
                        tvDocKeshi.setText(docInfo.getDeptInfo() == null ? "" : docInfo.getDeptInfo().getDeptName());
                        tvDocZhicheng.setText(docInfo.getTechnicalTitle());
                        tvDocSchool.setText(docInfo.getDoctorUniversity());
                    }
                }
            }

            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                // Shows a toast built from the error message, with "请求失败!" passed as the other
                // argument.
                ToastFactory.showToast(getActivity(), erroMessage, "请求失败!");
            }
        });

        rq_isFriend = new JsonRequestProxy(DoctorFriendUrl.isMyFriend(docFriendId, mUserManager.getToken(getActivity())));
        rq_isFriend.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
                //判断是否是好友
                String code = mDataParser.getValue(response, "result", String.class);
                if ("success".equals(code)) {
                    boolean isFriend = mDataParser.getValue(response, "data", Boolean.class).booleanValue();
                    // Exactly one of the two areas is visible after a successful check: friends
                    // see the message/video layout, and others see only the add button. Until the
                    // reply arrives, both keep their layout visibility.
                    if (isFriend) {
                        btnAddDoctorFriend.setVisibility(View.GONE);
                        laySendMsg.setVisibility(View.VISIBLE);
                    } else {
                        btnAddDoctorFriend.setVisibility(View.VISIBLE);
                        laySendMsg.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                ToastFactory.showToast(getActivity(), erroMessage, "请求失败!");
            }
        });

        rq_addFriend = new JsonRequestProxy(DoctorFriendUrl.addFriend(docFriendId, mUserManager.getToken(getActivity())));
        rq_addFriend.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
                //添加好友
                String code = mDataParser.getValue(response, "result", String.class);
                // A success result shows "request sent"; any other result, including null, shows
                // the combined "failed or already a friend" toast.
                if ("success".equals(code)) {
                    code = mDataParser.getValue(response, "result", String.class);
                    if ("success".equals(code)) {
                        Toast.makeText(DoctorFriendDetailsActivity.this, "好友申请已发送", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DoctorFriendDetailsActivity.this, "好友申请失败或已是好友", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                ToastFactory.showToast(getActivity(), erroMessage, "好友请求发送失败!");
            }
        });

        // Both calls start without waiting for each other; the friend check uses GET while the
        // profile fetch uses POST.
        rq_doctorInfo.post();
        rq_isFriend.get();
    }


    /**
     * One handler serves all three buttons, branching on the clicked view's id.
     */
    @OnClick({R.id.btn_add_doctor_friend, R.id.btn_send_msg, R.id.btn_send_vedio})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add_doctor_friend:
                //添加好友
                rq_addFriend.put();
                break;
            case R.id.btn_send_msg:
                // Ignores the click until the profile has loaded, since the chat target is derived
                // from docInfo.
                if (docInfo == null) {
                    break;
                }
                // The doctor's numeric id is turned into a string and mapped to the IM account id,
                // and the chat header info comes from the same docInfo.
                mIMProxy.startTextSingleChat(
                        IMFactoryProxy.getInstance().getIDConvertor().hkToIMofDoctor(String.valueOf(docInfo.getDoctorIdNo()))
                        , IMUtil.getChatPersonInfo(docInfo));
                break;
            case R.id.btn_send_vedio:
                if (docInfo == null) {
                    break;
                }
                mIMProxy.startVideoSingleChat(IMFactoryProxy.getInstance().getIDConvertor().hkToIMofDoctor(String.valueOf(docInfo.getDoctorIdNo()))
                        , IMUtil.getChatPersonInfo(docInfo));
                break;
        }
    }
}
