/*
 * First screen of real-name certification. A button moves on to the second step, the explanation
 * text opens a rule detail page, and the title bar offers back or abandoning through a
 * confirmation dialog. onCreate inflates the layout, then runs initView before initValue and
 * initEvent, because both of those use the view fields that initView fills.
 */
package com.hk1949.jkhydoc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.mine.money.ui.activity.TypeRuleDetailActivity;
import com.hk1949.jkhydoc.utils.ActivityUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.WRDialog;

/**
 * 描述：实名认证
 */

public class Certification1Activity extends BaseActivity {
	private CommonTitle title;
	private Button btnGo;
	private TextView tvExplain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certification1);
		ActivityUtil.addTemp(this);
		initView();
		initValue();
		initEvent();
	}

	@Override
	protected void initView() {
		title = (CommonTitle) findViewById(R.id.ct_title);
		btnGo = (Button) findViewById(R.id.btn_go);
		tvExplain = (TextView) findViewById(R.id.tv_explain);
	}

	@Override
	protected void initValue() {
		title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
			@Override
			public void onLeftClick() {
				// The left title action closes the screen without asking.
				finish();
			}

			@Override
			public void onRightClick() {
				// The right title action asks for confirmation first: cancel only dismisses the
				// dialog, and confirm closes this screen.
				final WRDialog dialog = DialogFactory.showNormalDialog(getActivity(),"放弃认证","是否确定放弃实名认证\n未认证用户将无法开展服务");
				dialog.setChoiceOneButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.setChoiceTwoListener("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		});
	}

	@Override
	protected void initEvent() {
		btnGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the second step; this screen stays on the back stack, so pressing back
				// returns here.
				Intent intent = new Intent(Certification1Activity.this, Certification2Activity.class);
				startActivity(intent);
			}
		});

		tvExplain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TypeRuleDetailActivity.class);
				// The rule detail screen is opened with the int extra key_type set to 1.
				intent.putExtra("key_type",1);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initRequest() {
	}

}
