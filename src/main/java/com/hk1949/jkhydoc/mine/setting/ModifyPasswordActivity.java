/*
 * Lets the signed-in user change a password. Three text fields feed a confirm button. A click
 * copies the stored phone number and the old and new passwords into one shared UpdatePassword
 * object, checks them, and hands that object to a PasswordRequester. onCreate must run the init
 * steps in this order, because initEvent and refreshBtnStatus read the views found by initView and
 * the object made by initValue. The button stays disabled until both the old and new fields hold
 * text, and pending requests are cancelled when the activity is destroyed.
 */
package com.hk1949.jkhydoc.mine.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.mine.setting.business.request.PasswordRequester;
import com.hk1949.jkhydoc.mine.setting.business.response.OnUpdatePasswordListener;
import com.hk1949.jkhydoc.mine.setting.data.model.UpdatePassword;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class ModifyPasswordActivity extends BaseActivity{
	private CommonTitle commonTitle;
	private EditText etOldPassword;
	private EditText etNewPassword;
	private EditText etNewPasswordAgain;
	private Button btnConfirm;

	/**
	 * Created in initRequest and used again in onDestroy to cancel requests, so it is null-checked
	 * there.
	 */
	private PasswordRequester passwordRequester;

	/**
	 * Reused across clicks; each click overwrites its phone, old and new password fields before
	 * validation runs.
	 */
	private UpdatePassword updatePassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		
		initView();
		initValue();
		initEvent();
		initRequest();
		// Runs last so the button starts disabled on an empty form; it needs btnConfirm from
		// initView.
		refreshBtnStatus();
	}
	
	@Override
	protected void initView() {
		commonTitle = (CommonTitle)findViewById(R.id.ct_title);
		etOldPassword = (EditText)findViewById(R.id.et_old_password);
		etNewPassword = (EditText)findViewById(R.id.et_new_password);
		etNewPasswordAgain = (EditText)findViewById(R.id.et_new_password_again);
		btnConfirm = (Button)findViewById(R.id.btn_confirm);
		
	}

	@Override
	protected void initValue() {

		updatePassword = new UpdatePassword();
	}

	@Override
	protected void initEvent() {
		commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
		btnConfirm.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A null or empty stored phone number is sent as an empty string.
				updatePassword.setMobilephone(StringUtil.isNull(mUserManager.getMobilePhone())?"":mUserManager.getMobilePhone());
				updatePassword.setOldPwd(etOldPassword.getText().toString());
				updatePassword.setNewPwd(etNewPassword.getText().toString());
				// Only a passing check sends a request; a failing one shows a toast and leaves the
				// entered text in place.
				if(doJudge()){
					//更新密码网络请求
					updateUserPwd();
				}
			}
		});
		// Each of the three watchers re-evaluates the button after every edit, deletions included.
		etOldPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshBtnStatus();
			}
		});
		etNewPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshBtnStatus();
			}
		});
		// The confirmation field also triggers a refresh, but refreshBtnStatus ignores its
		// contents, so a mismatch is caught only by doJudge.
		etNewPasswordAgain.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshBtnStatus();
			}
		});
	}

	@Override
	protected void initRequest() {
		passwordRequester = new PasswordRequester();
	}

	/**
	 * Shows a toast only for the first problem found. Returns true only when both the old and
	 * new password are non-empty and the confirmation matches the new password.
	 */
	private boolean doJudge(){
		boolean result = false;
		if(StringUtil.isNull(updatePassword.getOldPwd())){
			Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
		}else if(StringUtil.isNull(updatePassword.getNewPwd())){
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		}else if(!updatePassword.getNewPwd().equals(etNewPasswordAgain.getText().toString())){
			Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
		}else {
			result = true;
		}
		return result;
	}

	/**
	 * Enables the button only when both the old and new fields are non-empty; for example, old
	 * "abc" with new "" leaves it disabled.
	 */
	private void refreshBtnStatus() {
		btnConfirm.setEnabled(!StringUtil.isNull(etOldPassword.getText().toString())
				&& !StringUtil.isNull(etNewPassword.getText().toString()));
	}

	private void updateUserPwd() {
		// The token is read at call time; exactly one of the two listener methods reports the
		// outcome.
		passwordRequester.updataPassword(mUserManager.getToken(getActivity()), updatePassword, new OnUpdatePasswordListener() {
			@Override
			public void onUpdatePasswordSuccess() {
				Toast.makeText(getActivity(), "修改密码成功", Toast.LENGTH_SHORT).show();
				// Finishes the screen only on success, so a failed attempt keeps the typed values
				// for a retry.
				finish();
			}
			@Override
			public void onUpdatePasswordFail(Exception exception) {
				// Falls back to a fixed message when the exception carries no text.
				Toast.makeText(getActivity(), StringUtil.isNull(exception.getMessage())?"修改密码失败":exception.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(passwordRequester != null){
			// Cancels requests still outstanding from updateUserPwd when the screen is torn down.
			passwordRequester.cancelAllRequest();
		}
	}


}
