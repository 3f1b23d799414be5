/*
 * Runs a withdrawal form. The user picks an account type from a dialog and types an account and an
 * amount. On confirm, a Crash record is filled and checked for type, then account, then amount. A
 * valid record is sent through MoneyRequester.userCrash with the user's token; success closes the
 * screen, while failure shows a message and keeps the form. No launch parameters are read, and a
 * link opens the rule page for type 5.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.mine.money.business.request.MoneyRequester;
import com.hk1949.jkhydoc.mine.money.business.response.OnGetCrashListener;
import com.hk1949.jkhydoc.mine.money.data.model.Crash;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.ChooseSingleDialog;
import com.hk1949.jkhydoc.widget.CommonTitle;

/**
 * 提现页面
 */
public class WithDrawActivity extends BaseActivity {
	private CommonTitle commonTitle;
	private RelativeLayout layoutType;
	private TextView tvType;
	private TextView tvAccounQuestion;
	private EditText etAccount;
	private EditText etMoney;
	private Button btnSure;

	/**
	 * One record per screen: the doctor id is set in initValue, the account type comes from the
	 * dialog, and the account and amount are set on each confirm click.
	 */
	private Crash crash;
	private MoneyRequester moneyRequester;

	/**
	 * Order matters: an item's index plus one becomes the account-type code sent to the server.
	 */
	private String[] types = { "支付宝账户", "微信账户", "银行账户" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_draw);
		initView();
		initValue();
		initEvent();
		initRequest();
	}

	@Override
	protected void initView() {
		commonTitle = (CommonTitle) findViewById(R.id.ct_title);
		layoutType = (RelativeLayout) findViewById(R.id.layout_type);
		tvType = (TextView) findViewById(R.id.tv_type);
		tvAccounQuestion = (TextView) findViewById(R.id.tv_account_question);
		etAccount = (EditText) findViewById(R.id.et_account);
		etMoney = (EditText) findViewById(R.id.et_money);
		btnSure = (Button) findViewById(R.id.btn_sure);
	}

	@Override
	protected void initValue() {
		crash = new Crash();
		// The doctor id is taken once at creation and not refreshed later.
		crash.setDoctorIdNo(mUserManager.getDoctorIdNo());
	}

	@Override
	protected void initEvent() {
		commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);

		layoutType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseType();
			}
		});

		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account text is copied exactly as typed, with no trimming.
				crash.setCashAccount(etAccount.getText().toString());
				try {
					// Empty text parses as "0"; unparsable text is also stored as 0, so
					// vertifyInfo reports the amount as missing in both cases.
					crash.setCashNumber(Double
							.parseDouble(StringUtil.isNull(etMoney.getText()
									.toString()) ? "0" : etMoney.getText()
									.toString()));
				} catch (NumberFormatException e) {
					crash.setCashNumber(0d);
				}

				if (vertifyInfo())
					userCrash();
			}
		});

		tvAccounQuestion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TypeRuleDetailActivity.class);
				// Type 5 selects the platform-service-fee page in TypeRuleDetailActivity.
				intent.putExtra(TypeRuleDetailActivity.KEY_TYPE, TypeRuleDetailActivity.KEY_ACCOUNT_QUESTION);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initRequest() {
		moneyRequester = new MoneyRequester();
	}

	// 选择提现类型
	private void chooseType() {
		ChooseSingleDialog chooseSingleDialog = new ChooseSingleDialog(
				getActivity(), R.style.dialog_warn, types);
		chooseSingleDialog
				.setOnDataChangedListener(new ChooseSingleDialog.OnDataChangedListener() {

					@Override
					public void onDataChanged(int position) {
						String type = types[position];
						tvType.setText(type);

						// The code is stored as a string, so picking the third item (position 2)
						// sets "3"; choosing again overwrites it.
						crash.setAccountType(position + 1 + "");
					}
				});

		chooseSingleDialog.show();
	}

	// 提现
	private void userCrash() {
		moneyRequester.userCrash(crash,
				mUserManager.getToken(getActivity()),
				new OnGetCrashListener() {

					@Override
					public void onGetCrashSuccess() {
						Toast.makeText(getActivity(), "提现成功",
								Toast.LENGTH_SHORT).show();
						// The screen closes only on success, so after a failure the form stays
						// filled for a retry.
						finish();
					}

					@Override
					public void onGetCrashFail(Exception e) {
						Toast.makeText(getActivity(),
								StringUtil.isNull(e.getMessage()) ? "提现失败" : e
										.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private boolean vertifyInfo() {
		boolean result = false;

		// Checks run in a fixed order and only the first failure shows a toast; the type stays
		// unset until the dialog is used.
		if (StringUtil.isNull(crash.getAccountType())) {
			Toast.makeText(getActivity(), "请输入提现账户类型", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (StringUtil.isNull(crash.getCashAccount())) {
				Toast.makeText(getActivity(), "请输入账号", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Only null or an exact zero is rejected; a negative amount such as -10 passes.
				if (crash.getCashNumber() == null || crash.getCashNumber() == 0) {
					Toast.makeText(getActivity(), "请输入提现金额",
							Toast.LENGTH_SHORT).show();
				} else
					result = true;
			}
		}

		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any withdrawal still in flight; moneyRequester is always set by onCreate, but
		// the check keeps this safe if creation stopped early.
		if (moneyRequester != null) {
			moneyRequester.cancelAllRequest();
		}
	}
}
