/*
 * Shows one team doctor's profile. The DoctorBean passed under KEY_DOCTOR fills the name, title,
 * phone, hospital, photo and two text sections, while the department comes from a separate
 * "deptValue" string extra. Views are looked up in initView before initValue fills them, and only
 * the title bar's left button acts, closing the screen.
 */
package com.hk1949.jkhydoc.mine.team.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CircleImageView;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class MyTeamDetailInfoActivity extends BaseActivity {
    /**
     * Intent extra key under which callers such as MyTeamActivity put the Serializable DoctorBean.
     */
    public static final String KEY_DOCTOR = "key_doctor";
    private CommonTitle ctTitle;
    private CircleImageView ivImage;
    private TextView tvDoctorName;
    private TextView tvTechnicalTitle;
    private TextView tvMobile;
    private TextView tvHospital;
    private TextView tvDepartment;
    private TextView tvIntroduce;
    private TextView tvCure;
    private DoctorBean doctor;
    private String deptValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must supply this extra, because initValue dereferences doctor with no null
        // check.
        doctor = (DoctorBean) getIntent().getSerializableExtra(KEY_DOCTOR);
        // MyTeamActivity's launch puts only KEY_DOCTOR, so when opened from there this is null and
        // the department text is set to null.
        deptValue = getIntent().getStringExtra("deptValue");
        Logger.e("dev coming detailActivity"," deptValue " + deptValue);
        setContentView(R.layout.activity_my_team_detail_info);

        // initView must come before initValue, which writes into the views found there.
        initView();
        initEvent();
        initValue();
    }

    @Override
    protected void initView() {
        ctTitle = (CommonTitle) findViewById(R.id.ct_title);
        ivImage = (CircleImageView) findViewById(R.id.iv_image);
        tvDoctorName = (TextView) findViewById(R.id.tv_doctor_name);
        tvTechnicalTitle = (TextView) findViewById(R.id.tv_technical_title );
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvHospital = (TextView) findViewById(R.id.tv_hospital);
        tvDepartment = (TextView) findViewById(R.id.tv_department);
        tvIntroduce = (TextView) findViewById(R.id.tv_introduce);
        tvCure = (TextView) findViewById(R.id.tv_cure);
    }

    @Override
    protected void initValue() {
        // ImageLoader.getCommon receives the default avatar drawable for this image view.
        ImageLoader.displayImage(doctor.getPicPath(), ivImage,
                ImageLoader.getCommon(R.drawable.default_wode_touxiang));
        tvDoctorName.setText(doctor.getPersonName());
        tvMobile.setText(doctor.getMobilephone());
        // getHospitalBasicInfo must be non-null, or this line throws.
        tvHospital.setText(doctor.getHospitalBasicInfo().getHospitalName());
        tvDepartment.setText(deptValue);
        tvTechnicalTitle.setText(doctor.getTechnicalTitle());

        // An empty introduction or speciality is replaced by a fixed placeholder string rather
        // than left blank.
        if(StringUtil.isNull(doctor.getSelfIntroduction())) {
            tvIntroduce.setText("暂无简介");
        } else {
            tvIntroduce.setText(doctor.getSelfIntroduction());
        }

        if(StringUtil.isNull(doctor.getSpeciality())) {
            tvCure.setText("暂无介绍");
        } else {
            tvCure.setText(doctor.getSpeciality());
        }

    }

    @Override
    protected void initEvent() {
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

    @Override
    protected void initRequest() {

    }
}
