/*
 * Shows the doctor's account balance from mUserManager and routes the screen's controls. The
 * title's right action opens the account detail list, withdraw opens the withdrawal screen, the
 * question text opens the rule page, and recharge only shows a toast. Setup runs in the fixed init
 * order from onCreate, and views are looked up in initView before any other step touches them.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.mine.money.business.request.MoneyRequester;
import com.hk1949.jkhydoc.utils.DecimalUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

/**
 * 我的余额
 */
public class MyAccountActivity extends BaseActivity {

	private CommonTitle commonTitle;
	
	private TextView tvPersonAccount;

	private TextView tvAccounQuestion;

	private Button btnRecharge;

	private Button btnWithdraw;

	private MoneyRequester moneyRequester;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);

		// initView must come first, since initValue and initEvent use the views it finds.
		initView();
		initValue();
		initEvent();
		initRequest();

	}

	@Override
	protected void initView() {
		commonTitle = (CommonTitle) findViewById(R.id.ct_title);
		tvPersonAccount = (TextView) findViewById(R.id.tv_count);
		tvAccounQuestion = (TextView) findViewById(R.id.tv_account_question);
		btnRecharge = (Button) findViewById(R.id.btn_recharge);
		btnWithdraw = (Button) findViewById(R.id.btn_withdraw);
	}

	@Override
	protected void initValue() {
		// A zero balance shows a fixed two-decimal string; any other value goes through
		// DecimalUtil.getFormated, and its output is shown as is.
		if (mUserManager.getAccountBalance().doubleValue() == 0.0) {
			tvPersonAccount.setText("￥0.00");
		} else {
			tvPersonAccount.setText(DecimalUtil.getFormated(mUserManager
					.getAccountBalance().doubleValue()));
		}
	}

	@Override
	protected void initEvent() {
		commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

			@Override
			public void onRightClick() {
				Intent intent = new Intent(getActivity(),MyAccountDetailActivity.class);
				MyAccountActivity.this.startActivity(intent);
			}

			@Override
			public void onLeftClick() {
				MyAccountActivity.this.finish();
			}
		});

		btnRecharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "充值", Toast.LENGTH_SHORT).show();
			}
		});

		btnWithdraw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						WithDrawActivity.class);
				MyAccountActivity.this.startActivity(intent);
			}
		});

		tvAccounQuestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						TypeRuleDetailActivity.class);
				intent.putExtra("key_type", 5);
				MyAccountActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void initRequest() {
		moneyRequester = new MoneyRequester();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// moneyRequester is created in initRequest. cancelAllRequest is called on it at destroy
		// time, and the null check covers the case where initRequest never ran.
		if (moneyRequester != null) {
			moneyRequester.cancelAllRequest();
		}
	}
}
