/*
 * Builds the doctor's profile page: a header with avatar, name and hospital that reflects the
 * account's authentication status, plus rows that open other screens or share invitation links.
 * Data come from mUserManager. vertifyDoctor renders the status-dependent header on first display
 * and again whenever a RefreshDoctor event arrives on the event bus, which the fragment joins in
 * onCreate and leaves in onDestroy. Several rows pass through isCertification, which lets only
 * status 3 through and otherwise offers a certification dialog. The invite rows open a share
 * board, and the platform the user picks receives a link chosen by invite type.
 */
package com.hk1949.jkhydoc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.activity.Certification1Activity;
import com.hk1949.jkhydoc.activity.MainActivity;
import com.hk1949.jkhydoc.base.BaseFragment;
import com.hk1949.jkhydoc.event.RefreshDoctor;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.im.easemob.QuickResponseActivity;
import com.hk1949.jkhydoc.mine.collect.ui.activity.CollectionManagerActivity;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.data.net.InvitePatientUrl;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.ui.activity.DoctorBasicInfoActivity;
import com.hk1949.jkhydoc.mine.helpandfeedback.ui.activity.HelpAndFeedBackActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.MyCloudDetailActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.NewMyAccountActivity;
import com.hk1949.jkhydoc.mine.service.ui.activity.ServiceActivity;
import com.hk1949.jkhydoc.mine.setting.SettingActivity;
import com.hk1949.jkhydoc.mine.team.ui.activity.NewMyTeamActivity;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.WRDialog;
import com.hk1949.request.JsonRequestProxy;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的fragment
 */
public class MineFragment extends BaseFragment {

    /**
     * Views found in initView; initEvent gives the row layouts their click behavior.
     */
    private CommonTitle commonTitle;
    private RelativeLayout layoutToIdentification;
    private RelativeLayout layoutDoctorInfo;
    private RelativeLayout layoutMyTopic;
    private RelativeLayout layoutMyTeam;
    private RelativeLayout layoutMyCollect;
    private RelativeLayout layoutServiceSetting;
    private RelativeLayout layoutMyVertify;
    private RelativeLayout layoutAccount;
    private RelativeLayout layoutMyCloud;
    private RelativeLayout layoutCloudStore;
    private RelativeLayout layoutPhrase;
    private RelativeLayout layoutInvitePatient;
    private RelativeLayout layoutHelpFeedback;
    private RelativeLayout layoutSetting;
    private RelativeLayout layoutInviteDoctor;

    private ImageView ivIsAuthentication;
    private ImageView ivDocorIcon;
    private TextView tvDoctorName;
    private TextView tvHospitalDept;
    private TextView tvCertification;
    private JsonRequestProxy rqInviteURL;
    /**
     * Invite type most recently tapped; the invite listeners pass it straight to share.
     */
    private String strType;
    /**
     * Invite types that share compares to choose the link, title and description.
     */
    private static final String TYPE_PATIENT = "1";
    private static final String TYPE_DOCTOR = "2";
    /**
     * Request code for CollectionManagerActivity; onActivityResult matches it before switching the
     * main activity's tab.
     */
    public final static int REQ_COLLECT = 10000;

    /**
     * Paired with unregister in onDestroy, so a re-created view does not register again. RefreshDoctor
     * events then reach onEventMainThread while the fragment exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Views are looked up by id here with no binding library, so initView must run before
        // initValue and initEvent, which use those fields.
        initView(view);
        initValue();
        initEvent();
        initRequest();
        return view;
    }

    @Override
    protected void initView(View view) {
        commonTitle = (CommonTitle) view.findViewById(R.id.ct_title);
        layoutDoctorInfo = (RelativeLayout) view.findViewById(R.id.layout_doctor_info);
        layoutToIdentification = (RelativeLayout) view.findViewById(R.id.layout_to_identification);
        layoutMyTopic = (RelativeLayout) view.findViewById(R.id.layout_my_topic);
        layoutMyCollect = (RelativeLayout) view.findViewById(R.id.layout_my_collect);
        layoutMyTeam = (RelativeLayout) view.findViewById(R.id.layout_my_team);
        layoutServiceSetting = (RelativeLayout) view.findViewById(R.id.layout_service_setting);
        layoutAccount = (RelativeLayout) view.findViewById(R.id.layout_my_income);
        layoutMyCloud = (RelativeLayout) view.findViewById(R.id.layout_my_cloud);
        layoutCloudStore = (RelativeLayout) view.findViewById(R.id.layout_cloud_store);
        layoutInvitePatient = (RelativeLayout) view.findViewById(R.id.layout_invite_patient);
        layoutHelpFeedback = (RelativeLayout) view.findViewById(R.id.layout_help_feedback);
        layoutSetting = (RelativeLayout) view.findViewById(R.id.layout_setting);
        layoutMyVertify = (RelativeLayout) view.findViewById(R.id.layout_my_vertify);
        layoutPhrase = (RelativeLayout) view.findViewById(R.id.layout_phrase);
        layoutInviteDoctor = (RelativeLayout) view.findViewById(R.id.layout_invite_doctor);

        ivIsAuthentication = (ImageView) view.findViewById(R.id.iv_is_authentication);
        ivDocorIcon = (ImageView) view.findViewById(R.id.iv_docor_icon);
        tvDoctorName = (TextView) view.findViewById(R.id.tv_doctor_name);
        tvHospitalDept = (TextView) view.findViewById(R.id.tv_hospital_dept);
        tvCertification = (TextView) view.findViewById(R.id.tv_certification);
    }

    @Override
    protected void initValue() {

        //头像的显示
        String picPath = mUserManager.getPicPath();
        ImageLoader.displayImage(picPath, ivDocorIcon, ImageLoader.getCommon(R.drawable.default_wode_touxiang));

        // A null name becomes an empty string here, but vertifyDoctor below sets the name text
        // again, so what finally shows depends on the authentication status.
        String doctorName = StringUtil.isNull(mUserManager.getPersonName()) ? "" : mUserManager.getPersonName();
        tvDoctorName.setText(doctorName);

        vertifyDoctor();
    }

    /**
     * Status 2 and status 3 both hide the identification prompt and show the hospital line; only
     * status 3 also gets the authenticated icon. Example: status 2 hides the prompt, shows the
     * hospital line and the unauthenticated icon, and puts the mobile number in the name field;
     * status 0 shows the prompt as well.
     */
    private void vertifyDoctor() {
        // Written first for every status; the branch at the end replaces the name with the mobile
        // number unless the status is 3.
        tvDoctorName.setText(mUserManager.getPersonName() + "  " + mUserManager.getTechnicalTitle());
        tvHospitalDept.setText(mUserManager.getHospitalName() + " | " + mUserManager.getDeptName());

        if (3 != mUserManager.getAuthenticationStatus() && 2 != mUserManager.getAuthenticationStatus()) {
            //未认证
            layoutToIdentification.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the space this line takes in the layout.
            tvHospitalDept.setVisibility(View.INVISIBLE);
        } else {
            layoutToIdentification.setVisibility(View.GONE);
            tvHospitalDept.setVisibility(View.VISIBLE);
        }
        if (3 == mUserManager.getAuthenticationStatus()) {//审核已通过
            ivIsAuthentication.setImageResource(R.drawable.p_has_authentication);
            tvDoctorName.setText(mUserManager.getPersonName() + "  " + mUserManager.getTechnicalTitle());
            tvHospitalDept.setText(mUserManager.getHospitalName() + " | " + mUserManager.getDeptName());
        } else {
            ivIsAuthentication.setImageResource(R.drawable.p_un_authentication);
            tvDoctorName.setText(mUserManager.getMobilePhone());
        }
    }

    @Override
    protected void initEvent() {
        // One Intent is shared by most row listeners; setClass replaces its target before each
        // start, and it carries no extras.
        final Intent intent = new Intent();
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // The right title button only shows a toast; the left one does nothing.
                Toast.makeText(getActivity(), "客服，跳转到聊天页面", Toast.LENGTH_SHORT).show();
            }
        });


        //点击认证
        layoutMyVertify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                intent.setClass(getActivity(), Certification1Activity.class);
                startActivity(intent);
            }
        });
        //点击基本资料
        layoutDoctorInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getActivity(), DoctorBasicInfoActivity.class);
                startActivity(intent);
            }
        });
        //点击  更多设置
        layoutSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });
        //点击 我的团队
        layoutMyTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The team, collection, service-settings and account rows open only for certified
                // doctors; otherwise isCertification shows its prompt dialog and nothing starts.
                if (isCertification()) {
                    intent.setClass(getActivity(), NewMyTeamActivity.class);
                    startActivity(intent);
                }
            }
        });
        //点击 我的收藏
        layoutMyCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCertification()) {
                    intent.setClass(getActivity(), CollectionManagerActivity.class);
                    // Started for a result so that onActivityResult can react to REQ_COLLECT.
                    startActivityForResult(intent, REQ_COLLECT);
                }
            }
        });
        //点击  帮助与反馈
        layoutHelpFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getActivity(), HelpAndFeedBackActivity.class);
                startActivity(intent);
            }
        });
        //点击 服务与设置
        layoutServiceSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCertification()) {
                    intent.setClass(getActivity(), ServiceActivity.class);
                    startActivity(intent);
                }
            }
        });
        layoutToIdentification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getActivity(), Certification1Activity.class);
                startActivity(intent);
            }
        });
        layoutPhrase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A separate Intent keeps the CURRENT_ACTIVITY extra off the shared one, which
                // would otherwise carry it into every later screen opened from this page.
                Intent intent = new Intent();
                intent.setClass(getActivity(), QuickResponseActivity.class);
                intent.putExtra("CURRENT_ACTIVITY", 2);
                startActivity(intent);
            }
        });

        //点击我的云币
        layoutMyCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getActivity(), MyCloudDetailActivity.class);
                startActivity(intent);
            }
        });
        //点击  我的账户
        layoutAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCertification()) {
                    intent.setClass(getActivity(), NewMyAccountActivity.class);
                    startActivity(intent);
                }
            }
        });
        //点击邀请患者
        layoutInvitePatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // share captures the type as a final parameter, so a later tap does not change the
                // choice of a board that is already open.
                strType = TYPE_PATIENT;
                share(strType);
            }
        });

        //点击邀请医生
        layoutInviteDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strType=TYPE_DOCTOR;
                share(strType);

            }
        });
    }

    @Override
    protected void initRequest() {

    }

    /**
     * Returns true only for status 3. For any other status it shows the dialog and returns false
     * at once, without waiting for the user. The dialog's second button opens certification, and
     * both buttons dismiss it.
     */
    private boolean isCertification() {
        boolean b = true;
        if (3 != mUserManager.getAuthenticationStatus()) {
            final WRDialog dialog = DialogFactory.showNormalDialog(getActivity(),
                    "认证提醒", "该功能需要认证医生才能使用\n是否进行认证？");
            dialog.setChoiceOneButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setChoiceTwoListener("去认证", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            Certification1Activity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            b = false;
        }
        return b;
    }

    private void inviteFriend() {
        showProgressDialog("请稍等");
        rqInviteURL.cancel();
        rqInviteURL.post();
    }

    /**
     * Both invite URLs are built before the board opens. The callback for the chosen platform
     * picks one by type and shares it through a second ShareAction aimed at that platform only.
     */
    private void share(final String type) {
        String doctorUrl = InvitePatientUrl.inviteDoctor();

        final String shareDoctorUrl = doctorUrl;
        String patientUrl = InvitePatientUrl.invitePatient();
        final String sharePatientUrl = patientUrl;
        // The board offers six targets: WeChat, WeChat Moments, QQ, QZone, SMS and email.
        new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        UMWeb web = null;
                        // type comes only from the two invite rows, TYPE_PATIENT or TYPE_DOCTOR;
                        // each description is prefixed with the doctor's name.
                        if (TYPE_PATIENT.equals(type)) {
                            web = new UMWeb(sharePatientUrl);
                            web.setTitle("邀请患者");
                            web.setDescription(mUserManager.getPersonName() + "邀请患者");
                        } else if (TYPE_DOCTOR.equals(type)) {
                            web = new UMWeb(shareDoctorUrl);
                            web.setTitle("邀请医生");
                            web.setDescription(mUserManager.getPersonName() + "邀请医生");
                        }
                        new ShareAction(getActivity()).withMedia(web)
                                .setPlatform(share_media)
                                .share();
                    }
                }).open();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the picture path on every resume, so the avatar follows the current value in
        // mUserManager rather than the one read when the view was created.
        String picPath = mUserManager.getPicPath();
        ImageLoader.displayImage(picPath, ivDocorIcon, ImageLoader.getCommon(R.drawable.default_wode_touxiang));
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which vertifyDoctor needs because it
     * changes views; any RefreshDoctor post re-renders the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshDoctor doctor) {
        vertifyDoctor();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the collection screen switches tabs. Example: RESULT_OK
        // with REQ_COLLECT selects tab 3. The host must be a MainActivity, or the cast throws
        // ClassCastException.
        if (requestCode == REQ_COLLECT && resultCode == Activity.RESULT_OK) {

            ((MainActivity) getActivity()).setTabSelection(3);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        //释放友盟分享占用的资源
        UMShareAPI.get(getActivity()).release();
    }
}
