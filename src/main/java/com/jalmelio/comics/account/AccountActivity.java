/*
 * Account entry screen with phone login, registration, and QQ and WeChat login. Phone login and
 * registration open their own screens. Third-party logins run through the account library with
 * callbacks that toast the result. QQ results coming back through onActivityResult are forwarded
 * to the stored QQ login object. The screen closes itself in onResume once the account reports a
 * login, which covers a return from any sub-screen that logged in.
 */
package com.jalmelio.comics.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalmelio.account.AccountManager;
import com.jalmelio.account.callback.AccountCallback;
import com.jalmelio.account.thirdparty.SocialPlatform;
import com.jalmelio.account.thirdparty.ThirdPartyLogin;
import com.jalmelio.comics.BaseActivity;
import com.jalmelio.comics.R;
import com.jalmelio.comics.mine.UserManager;
import com.jalmelio.comics.statistics.TraceReporter;
import com.jalmelio.comics.ui.ViewClickUtils;
import com.jalmelio.comics.utils.DebugLog;
import com.jalmelio.comics.utils.ToastUtils;

/**
 * 统一登录注册的主界面
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Set only by the QQ path and never cleared. It stays null until a QQ login has started.
	 */
	private ThirdPartyLogin thirdPartyAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_activity_main);
		bindClickListeners();
        TraceReporter.onEvent("Trace_LoginPage_Enter_mly");

	}
	private void bindClickListeners() {
		ViewClickUtils.bindClick(findViewById(R.id.mx_account_home_btn_login), this);
		ViewClickUtils.bindClick(findViewById(R.id.mx_account_home_btn_registe), this);
		ViewClickUtils.bindClick(findViewById(R.id.mx_account_home_ll_login_qq), this);
		ViewClickUtils.bindClick(findViewById(R.id.mx_account_home_ll_login_wechat), this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mx_account_home_btn_login:
			// Request code 0 is not checked anywhere; onActivityResult forwards every result only
			// when a QQ login object exists.
			startActivityForResultWithAnimation(new Intent(this, LoginActivity.class), 0);
			break;
		case R.id.mx_account_home_btn_registe:
			startActivityWithAnimation(new Intent(this, RegistActivity.class));
			break;
		case R.id.mx_account_home_ll_login_qq:
			loginQQ();
			break;
			
		case R.id.mx_account_home_ll_login_wechat:
			loginWechat();
			break;
		default:
			break;
		}

	}
	private void loginWechat() {
		//上报行为:
        TraceReporter.onEventWithParam("Trace_LoginPage_Thirdpart_click_mly", "which","wexin");

		// The WeChat login object is not kept, so its results never pass through onActivityResult.
		// The success callback does nothing here, and the onResume check handles a later close.
		AccountManager.getThirdPartyLogin(SocialPlatform.WECHAT).login(this, new AccountCallback() {
			@Override
			protected void onSuccess() {
			}
			@Override
			protected void onFailure(int errcode, String errMessage) {
                // The same not-installed message is shown for every failure, whatever the error
                // code.
                ToastUtils.showRes(AccountActivity.this, R.string.account_login_unstall_wx);
			}
		});
		
	}
	private void loginQQ() {
		//上报行为:
        TraceReporter.onEventWithParam("Trace_LoginPage_Thirdpart_click_mly", "which","QQ");

		thirdPartyAccount = AccountManager.getThirdPartyLogin(SocialPlatform.QQ);
		thirdPartyAccount.login(this, new AccountCallback() {
			@Override
			protected void onSuccess() {
                ToastUtils.showRes(AccountActivity.this, R.string.account_login_success);
                TraceReporter.onEventWithParam("Trace_Login_Success_mly", "way","QQ");
				UserManager.getInstance().notifyLoginSuccess();
				// The login manager is notified before the screen closes.
				closeWithAnimation();
			}
			@Override
			protected void onFailure(int errcode, String errMessage) {
				ToastUtils.showText(AccountActivity.this, errMessage + ": code = "+errcode);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After LoginActivity or RegistActivity logs in and closes, this check closes this screen
		// too, so the user lands back where login was requested.
		if(AccountManager.getAccount().isLoggedIn()) {
			closeWithAnimation();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//第三方登录回调
		if(thirdPartyAccount != null) {
			thirdPartyAccount.handleActivityResult(requestCode, resultCode, data);
			DebugLog.log("hl_comics", "mQQAccount resultCode（）= " + resultCode);
		}
	}

}
