/*
 * Settings menu screen that shows the user's phone number and the app version name. Taps on its
 * rows open account settings, system settings or a rule-detail screen, and the exit button logs
 * out through the application object. Each row only starts another activity, and no state is kept
 * between taps. onCreate fills the views before wiring listeners, because both steps read fields
 * set by initView.
 */
package com.hk1949.jkhydoc.mine.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.base.BaseApplication;
import com.hk1949.jkhydoc.mine.money.ui.activity.TypeRuleDetailActivity;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class SettingActivity extends BaseActivity{
	private CommonTitle commonTitle;
	private RelativeLayout layoutAccountSetting;
	private RelativeLayout layoutSystemSetting;
	private RelativeLayout layoutIntroduceFunction;

	private RelativeLayout layoutWelcome;
	private TextView tvNameVersion;
	private TextView tvDoctorPhone;
	private ImageView ivLogo;
	private Button btnExitSystem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		initView();
		initValue();
		initEvent();
		initRequest();
	}
	
	@Override
	protected void initView() {
		commonTitle = (CommonTitle)findViewById(R.id.ct_title);
		layoutAccountSetting = (RelativeLayout)findViewById(R.id.layout_account_setting);
		layoutSystemSetting = (RelativeLayout)findViewById(R.id.layout_system_setting);
		layoutIntroduceFunction = (RelativeLayout)findViewById(R.id.layout_introduce_function);
		layoutWelcome = (RelativeLayout)findViewById(R.id.layout_welcome);
		tvNameVersion = (TextView)findViewById(R.id.tv_name_version);
		tvDoctorPhone = (TextView)findViewById(R.id.tv_doctor_phone);
		ivLogo = (ImageView)findViewById(R.id.iv_logo);
		btnExitSystem = (Button)findViewById(R.id.btn_exit_system);
	}

	@Override
	protected void initValue() {
		// A null or empty stored phone number shows as blank text.
		tvDoctorPhone.setText(StringUtil.isNull(mUserManager.getMobilePhone())?"":mUserManager.getMobilePhone());
		// The version text comes from the installed package and is empty if it cannot be read.
		tvNameVersion.setText(getAppVersionName(getActivity()));
	}

	@Override
	protected void initEvent() {
		// The left title action only finishes this screen; the right one does nothing.
		commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener(){

			@Override
			public void onLeftClick() {
				finish();
			}

			@Override
			public void onRightClick() {

			}
			
		});
		
		layoutAccountSetting.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent accountSettingIntent = new Intent(SettingActivity.this, AccoutSettingActivity.class);
				startActivity(accountSettingIntent);
			}
		});
		btnExitSystem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout is left entirely to the application singleton; this screen does not call
				// finish itself.
				BaseApplication.getInstance().logoutFromApp();
			}
		});
		layoutSystemSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SystemSettingActivity.class);
				startActivity(intent);
			}
		});

		layoutIntroduceFunction.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),TypeRuleDetailActivity.class);
				// Opens the rule-detail activity with key_type set to 6.
				intent.putExtra("key_type", 6);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initRequest() {

	}

	//获取版本号
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			int versionCode = pi.versionCode;
			// Both null and a zero-length name become the empty string.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
		}
		return versionName;
	}
}
