/*
 * Entry page for accounts: buttons open the login and register screens, or start QQ or WeChat
 * login directly. The activity observes the UserModel singleton from onCreate to onDestroy and
 * closes itself when an EVENT_USER_LOGIN_SUCCESS event arrives. It also closes in onResume if the
 * account is already logged in, which covers coming back from the login or register screens. The
 * QQ account object is kept so onActivityResult can hand it the result of the QQ login.
 */
package com.nornedex.comics.mine.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nornedex.comics.Event;
import com.nornedex.comics.R;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.mine.account.delegate.IAccountView;
import com.nornedex.comics.ui.base.BaseActivity;
import com.nornedex.comics.utils.MXLog;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;
import com.jalmelio.account.AccountFactory;
import com.jalmelio.account.observer.JalmelioAccountObserver;
import com.jalmelio.account.thirdparty.ThirdPartyAccount;
import com.jalmelio.account.thirdparty.ThirdPartyAccountType;

import java.util.Observable;
import java.util.Observer;

/**
 * Comics login page
 * 描述：注册与登录界面
 *
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener,IAccountView,Observer {

    /**
     * Created by qqLogin; onActivityResult forwards results only once this is set.
     */
    private ThirdPartyAccount mQQAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.account_activity_main);
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the UserModel singleton drops this activity
        // when it is destroyed.
        UserModel.getInstance().addObserver(this);
        ComicsStatisticAgent.onEvent("Trace_LoginPage_Enter_mly");
    }

    @Override
    public void initViews() {
        // All four entry points go through the repeated-click guard, so a fast double tap does not
        // start two screens or two logins.
        PreventMultiClickUtils.preventRepeatedClick(findViewById(R.id.mx_account_home_btn_login), this);
        PreventMultiClickUtils.preventRepeatedClick(findViewById(R.id.mx_account_home_btn_registe), this);
        PreventMultiClickUtils.preventRepeatedClick(findViewById(R.id.mx_account_home_ll_login_qq), this);
        PreventMultiClickUtils.preventRepeatedClick(findViewById(R.id.mx_account_home_ll_login_wechat), this);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void setHeader() {
    }

    @Override
    public void startActivity(Class<?> openClass, Bundle bundle) {
    }

    @Override
    public void openActivityForResult(Class<?> openClass, int requestCode, Bundle bundle) {
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.mx_account_home_btn_login:
            // Request code 0. When the login screen returns, onActivityResult forwards the result
            // to the QQ account only if a QQ login was started earlier.
            startNewActivityForResult(new Intent(this, LoginActivity.class), 0);
            break;
        case R.id.mx_account_home_btn_registe:
            startNewActivity(new Intent(this, RegistActivity.class));
            break;
        case R.id.mx_account_home_ll_login_qq:
            qqLogin();
            break;
        case R.id.mx_account_home_ll_login_wechat:
            wxLogin();
            break;
        default:
            break;

        }
    }

    private void qqLogin() {
        ComicsStatisticAgent.onEvent("Trace_LoginPage_Thirdpart_click_mly", "which", "QQ");
        mQQAccount = AccountFactory.getThirdPartyAccount(ThirdPartyAccountType.QQ);
        // The activity itself is the Activity that the QQ login runs from.
        mQQAccount.login(this,new JalmelioAccountObserver() {
            @Override
            protected void onSuccess() {
                // Success shows the toast, reports the "QQ" event and broadcasts to UserModel.
                // That broadcast also reaches update here, which calls onBackward as well.
                AccountActivity.this.onShowToast(R.string.account_login_success);
                ComicsStatisticAgent.onEvent("Trace_Login_Success_mly", "way","QQ");
                UserModel.getInstance().notifyLoginSuccess();
                AccountActivity.this.onBackwards();

            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                AccountActivity.this.onShowToast(msg);
            }
        });
    }

    private void wxLogin() {
        ComicsStatisticAgent.onEvent("Trace_LoginPage_Thirdpart_click_mly","which","wexin");
        AccountFactory.getThirdPartyAccount(ThirdPartyAccountType.WECHAT).login(this,new JalmelioAccountObserver() {
            @Override
            protected void onSuccess() {
            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                // Any WeChat failure shows the same fixed message, whatever the code or message.
                ToastUtil.showToast(AccountActivity.this, R.string.account_login_unstall_wx);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the page when a login finished elsewhere, for example after LoginActivity or
        // RegistActivity returns.
        if(AccountFactory.getJalmelioAccount().isLogged()) {
            onBackward();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Required for the QQ login flow to get its result; it is skipped when no QQ login has
        // started.
        if(mQQAccount != null){
            mQQAccount.onActivityResult(requestCode, resultCode, data);
            MXLog.d("hl_comics", "mQQAccount resultCode（）= " + resultCode);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Assumes every UserModel notification carries an Event.
        Event ev = (Event) arg;
        switch (ev.code){
        // EVENT_USER_LOGIN_SUCCESS closes this page. Every other code is ignored.
        case UserModel.EVENT_USER_LOGIN_SUCCESS:
            onBackward();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserModel.getInstance().deleteObserver(this);
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(String errorMsg, int code) {

        // errorMsg and code are ignored; the fixed WeChat message is always shown.
        ToastUtil.showToast(AccountActivity.this, R.string.account_login_unstall_wx);
    }

    @Override
    public void onShowToast(int resId) {
        ToastUtil.showToast(AccountActivity.this, resId);
    }

    @Override
    public void onShowToast(String content) {
        ToastUtil.showToast(AccountActivity.this, content);
    }

    @Override
    public void onBackwards() {
        onBackward();
    }
}
