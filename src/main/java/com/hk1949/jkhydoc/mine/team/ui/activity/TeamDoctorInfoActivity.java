/*
 * Shows one team member's profile and, when the signed-in doctor leads the team and is viewing
 * someone else, lets them remove that member. The selected doctor and the team leader both arrive
 * as serializable intent extras. Setup runs only when both are present, in this order: fill views,
 * decide badges and button, hook the title, then build the request, so the request object exists
 * before any tap can start it. The remove button opens a confirmation dialog, and its confirm
 * button posts the leader and member ids. A "success" result sets RESULT_OK and closes the screen.
 */
package com.hk1949.jkhydoc.mine.team.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.mine.team.data.net.DoctorTeamURL;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.WRDialog;
import com.hk1949.request.JsonRequestProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamDoctorInfoActivity extends BaseActivity {
    /**
     * Intent extra keys; DOCTOR_CHOOSE and DOCTOR_TEAM_OWNER carry the DoctorBean objects read in
     * onCreate.
     */
    public static final String DOCTOR_CHOOSE = "doctor_choose";
    public static final String DOCTOR_TEAM_OWNER = "doctor_team_owner";
    public static final String IS_SELF = "is_self";
    public static final String IS_TEAM_OWNER = "is_team_owner";
    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_doctor_name)
    TextView tvDoctorName;
    @BindView(R.id.tv_technical_title)
    TextView tvTechnicalTitle;
    @BindView(R.id.tv_team_owner)
    TextView tvTeamOwner;
    @BindView(R.id.tv_team_self)
    TextView tvTeamSelf;
    @BindView(R.id.userinformation)
    LinearLayout userinformation;
    @BindView(R.id.tv_hospital)
    TextView tvHospital;
    @BindView(R.id.tv_department)
    TextView tvDepartment;
    @BindView(R.id.layout_my_team)
    RelativeLayout layoutMyTeam;
    @BindView(R.id.tv_doctor_introduction)
    TextView tvDoctorIntroduction;
    @BindView(R.id.btn_move_out_team)
    Button btnMoveOutTeam;

    private DoctorBean doctorChoose;//选中的医生
    private DoctorBean doctorOwner;//团队长
    /**
     * Ids copied from the two beans in initValue; they decide the badges and the button, and are
     * later reused as the request body.
     */
    private int doctorChooseID, doctorOwnerID;
    /**
     * Built once in initRequest and reused for every removal attempt on this screen.
     */
    private JsonRequestProxy rq_move_out;//移出团队

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_doctor_info);
        ButterKnife.bind(this);
        doctorChoose = (DoctorBean) getIntent().getSerializableExtra(DOCTOR_CHOOSE);
        doctorOwner = (DoctorBean) getIntent().getSerializableExtra(DOCTOR_TEAM_OWNER);
        // initView and initValue dereference both beans, so when either extra is missing only a
        // toast is shown and the views keep their layout defaults.
        if (doctorChoose != null && doctorOwner != null) {
            initView();
            initValue();
            initEvent();
            initRequest();
        } else {
            ToastFactory.showToast(getActivity(), "医生数据异常");
        }
    }

    @Override
    protected void initView() {
        tvDoctorName.setText(doctorChoose.getPersonName());
        ImageLoader.displayImage(doctorChoose.getPicPath(), ivImage, ImageLoader.getCommon(R.drawable
                .default_wode_touxiang));
        // Hospital info is read without a check, so the selected doctor's bean must carry it.
        tvHospital.setText(
                doctorChoose.getHospitalBasicInfo().getHospitalName());
        tvTechnicalTitle.setText(doctorChoose.getTechnicalTitle());
        // Department info is optional; without it the label is cleared to empty text.
        if (doctorChoose.getDeptInfo() != null) {
            tvDepartment.setText(doctorChoose.getDeptInfo().getDeptName());
        } else {
            tvDepartment.setText("");
        }
        tvDoctorIntroduction.setText(doctorChoose.getSelfIntroduction());
    }

    @Override
    protected void initValue() {
        doctorChooseID = doctorChoose.getDoctorIdNo();
        doctorOwnerID = doctorOwner.getDoctorIdNo();
        // The leader badge marks the selected doctor when they are the team leader, whoever is
        // viewing.
        if (doctorChooseID == doctorOwnerID) {
            tvTeamOwner.setVisibility(View.VISIBLE);
        }
        // The remove button starts hidden and shows only for a leader viewing another member: with
        // leader 7, viewer 7 and selected 9 it shows; with selected 7 the self branch runs instead
        // and it stays hidden.
        btnMoveOutTeam.setVisibility(View.GONE);
        if (doctorChooseID == mUserManager.getDoctorIdNo()) {
            tvTeamSelf.setVisibility(View.VISIBLE);
            btnMoveOutTeam.setVisibility(View.GONE);
        } else if (doctorOwnerID == mUserManager.getDoctorIdNo()) {
            btnMoveOutTeam.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvent() {
        // The left title button closes the screen; the right one does nothing.
        ctTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                TeamDoctorInfoActivity.this.finish();
            }

            @Override
            public void onRightClick() {
            }
        });
    }

    @Override
    protected void initRequest() {
        // The session token is fixed into the URL when the proxy is created.
        rq_move_out = new JsonRequestProxy(DoctorTeamURL.quitDoctorTeamURL(mUserManager.getToken(getActivity())));

        rq_move_out.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {

            @Override
            public void onResponseSuccess(String jsonData) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                // Both the error path and the result path hide the progress dialog opened in
                // rqMoveOutTeam.
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), "网络异常，请重试");
            }

            @Override
            public void onResponseLocal(String localData) {
            }

            @Override
            public void onResult(String result) {
                hideProgressDialog();
                // A "result" field equal to "success" means the member was removed; otherwise the
                // server's "message" is shown, or a generic retry text when that is empty.
                String message = mDataParser.getValue(result, "result", String.class);
                if ("success".equals(message)) {
                    ToastFactory.showToast(getActivity(), "移出成功");
                    // RESULT_OK lets the opening screen know the team changed before this one
                    // closes.
                    TeamDoctorInfoActivity.this.setResult(RESULT_OK);
                    TeamDoctorInfoActivity.this.finish();
                } else {
                    String erroMessage = mDataParser.getValue(result, "message", String.class);
                    ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage) ? "移出失败，请重试" : erroMessage);
                }

            }
        });
    }

    private void rqMoveOutTeam() {
        showProgressDialog("加载中");
        // Cancels any earlier request on the same proxy before posting the new one.
        rq_move_out.cancel();
        JSONObject jsonObject = new JSONObject();
        try {
            // doctorIdNo carries the leader and subDoctorId carries the member being removed.
            jsonObject.put("doctorIdNo", doctorOwnerID);
            jsonObject.put("subDoctorId", doctorChooseID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rq_move_out.post(jsonObject);
    }

    /**
     * A tap only opens the confirmation; nothing is sent until it is confirmed.
     */
    @OnClick(R.id.btn_move_out_team)
    public void onViewClicked() {
        showMoveOutTeam();
    }

    public void showMoveOutTeam() {
        // Cancel just dismisses the dialog; confirm starts the request first and then dismisses.
        final WRDialog dialog = DialogFactory.showNormalDialog(getActivity(), "移出团队", "是否确定将该医生移出团队？");
        dialog.setChoiceOneButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setChoiceTwoListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rqMoveOutTeam();
                dialog.dismiss();
            }
        });
    }
}
