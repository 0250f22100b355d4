/*
 * Password reset screen. It collects the account, verification code and new password, then sends
 * them to the account library. The code field is bound to the account field at setup. A success
 * toasts and closes the screen; a failure toasts the library's message and stays open.
 */
package com.jalmelio.comics.account;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.jalmelio.account.AccountManager;
import com.jalmelio.account.callback.AccountCallback;
import com.jalmelio.comics.BaseActivity;
import com.jalmelio.comics.R;
import com.jalmelio.comics.utils.ToastUtils;
import com.jalmelio.comics.view.account.MXToolbar;
import com.jalmelio.comics.view.account.MxEditTextAccount;
import com.jalmelio.comics.view.account.MxEditTextPassword;
import com.jalmelio.comics.view.account.MxEditTextVerifyCode;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{

	private MxEditTextAccount accountInput;
	private MxEditTextPassword passwordInput;

	private MxEditTextVerifyCode verifyCodeInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_activity_forget_password);
		initViews();
	}
	private void initViews() {
		findViewById(R.id.mx_account_forget_psw_btn_complete).setOnClickListener(this);
		MXToolbar mxToolbar = (MXToolbar) findViewById(R.id.mx_account_forget_psw_toolbar);
		mxToolbar.setTitleText("找回密码");

		accountInput = (MxEditTextAccount) findViewById(R.id.mx_account_forget_psw_name);
		verifyCodeInput = (MxEditTextVerifyCode) findViewById(R.id.mx_account_forget_psw_verify_code);
		// Links the verification-code field to the account field, so the code field works with the
		// account entered above it.
		verifyCodeInput.onBindView(accountInput);
		passwordInput = (MxEditTextPassword) findViewById(R.id.mx_account_forget_psw_password);
		// Gives the account field a phone-number keyboard.
		accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mx_account_forget_psw_btn_complete:
			submitReset();
			break;
		default:
			break;
		}

	}
	private void submitReset() {
		// Values are only trimmed, with no local checks. Note the call order: account, then
		// password, then code, which differs from the field order here.
		String account = accountInput.getText().toString().trim();
		String verifyCode = verifyCodeInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		AccountManager.getAccount().resetPassword(account, password, verifyCode, new AccountCallback() {
			@Override
			protected void onSuccess() {
              ToastUtils.showRes(ForgetPasswordActivity.this, R.string.account_reset_password_success);
				closeWithAnimation();
			}
			@Override
			protected void onFailure(int errcode, String errMessage) {
              ToastUtils.showText(ForgetPasswordActivity.this, errMessage);
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Any field's window token hides the keyboard for the whole window. The account field is
		// used here.
		hideKeyboard(accountInput);
	}

}
