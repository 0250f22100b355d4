/*
 * Fills in the login callbacks of WechatAuthActivity for this app, showing a loading layout until
 * login succeeds; bind and share results are ignored.
 */
package com.nornedex.comics.wxapi;

import android.os.Bundle;
import android.view.View;

import com.nornedex.comics.R;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.utils.statusbar.AppStatusBarUtil;
import com.jalmelio.account.thirdparty.wechat.WechatAuthActivity;

public class WXEntryActivity extends WechatAuthActivity {

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppStatusBarUtil.setImmersiveStatusBar(this,true);
    setContentView(R.layout.wxentry_activity);
  }

  @Override protected void onLoginSuccess() {
    // On success it records a statistics event, tells UserModel the user logged in, shows a toast
    // and hides the loading view.
    ComicsStatisticAgent.onEvent("Trace_Login_Success_mly", "way", "wexin");
    UserModel.getInstance().notifyLoginSuccess();
    ToastUtil.showToast(this, R.string.account_login_success);
    findViewById(R.id.wxentry_ll_loading).setVisibility(View.GONE);
  }

  @Override protected void onLoginFailure(int errCode, String msg) {
    // Failure only shows the message; the loading view stays visible.
    ToastUtil.showToast(this, msg);
  }

  @Override protected void onBindSuccess() {
  }

  @Override protected void onBindFailure(int errCode, String msg) {

  }

  @Override protected void onShareSuccess() {

  }

  @Override protected void onShareFailure(int errCode, String msg) {

  }
}
