/*
 * Shows a doctor's photo, name, title, hospital and introduction passed in the launching Intent,
 * and on confirm forwards that doctor and the flag to DeptTeamActivity. onCreate checks both
 * extras first and only then finds views, fills them and wires events; without them it shows a
 * toast and finishes.
 */
package com.hk1949.jkhydoc.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.patient.ui.activity.DeptTeamActivity;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class DoctorIntroduceActivity extends BaseActivity {

	/**
	 * Extra key for the flag string; the confirm button passes the flag on under the same literal
	 * key.
	 */
	public static final String KEY_FLAG = "key_flag";
	private CommonTitle commonTitle;
	private ImageView ivDoctor;
	private TextView tvDoctorname;
	private TextView tvTechnical;
	private TextView tvHospitalName;
	private TextView tvIntroduce;
	private Button btnSure;
	private DoctorBean doctor;
	private String strFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_introduce);
		// initView must precede initValue, which writes into the views it finds.
		if (getAndVerifyLaunchParams()) {
			initView();
			initValue();
			initEvent();
		}else{
			Toast.makeText(getActivity(),"缺失启动参数",Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected boolean getAndVerifyLaunchParams() {
		// The superclass result is ignored; validity depends only on the "bean" extra and the
		// flag.
		super.getAndVerifyLaunchParams();
		doctor = (DoctorBean) getIntent().getSerializableExtra("bean");
		strFlag =getIntent().getStringExtra(KEY_FLAG);
		// Launch fails when no DoctorBean arrives under "bean" or StringUtil.isNull rejects the
		// flag.
		if (doctor==null || StringUtil.isNull(strFlag)){
			return  false;
		}
		return true;
	}

	@Override
	protected void initView() {
		commonTitle = (CommonTitle) findViewById(R.id.ct_title);
		ivDoctor = (ImageView) findViewById(R.id.iv_doctor);
		tvDoctorname = (TextView) findViewById(R.id.tv_doctorname);
		tvTechnical = (TextView) findViewById(R.id.tv_technical);
		tvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
		tvIntroduce = (TextView) findViewById(R.id.tv_introduce);
		btnSure = (Button) findViewById(R.id.btn_sure);
	}

	@Override
	protected void initValue() {
		ImageLoader.displayImage(doctor.getPicPath(), ivDoctor, ImageLoader.getCircle(R.drawable.default_faxian_pingjia));
		tvDoctorname.setText(doctor.getPersonName());
		tvTechnical.setText(doctor.getTechnicalTitle());
		tvHospitalName.setText(doctor.getHospitalBasicInfo().getHospitalName());
		tvIntroduce.setText(doctor.getSelfIntroduction());
	}

	@Override
	protected void initEvent() {
		commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DeptTeamActivity.class);
				intent.putExtra("key_doctor", doctor);
				intent.putExtra("key_flag",strFlag);
				// With FLAG_ACTIVITY_CLEAR_TOP, an existing DeptTeamActivity in the task is
				// brought forward and the activities above it, this one included, are closed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initRequest() {

	}
}
