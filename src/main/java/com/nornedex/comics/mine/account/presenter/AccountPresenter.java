/*
 * Runs the third-party WeChat and QQ login flows for the account view and reports their results
 * through mvpView. qqLogin keeps the QQ account object in a field so that loginResult can later
 * pass the hosting Activity's onActivityResult data to it. Both flows cast mContext to Activity,
 * so the presenter has to be built with the Context constructor and an Activity.
 */
package com.nornedex.comics.mine.account.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nornedex.comics.R;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.mine.account.delegate.IAccountView;
import com.nornedex.comics.ui.base.BasePresenter;
import com.nornedex.comics.utils.MXLog;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.jalmelio.account.AccountFactory;
import com.jalmelio.account.observer.JalmelioAccountObserver;
import com.jalmelio.account.thirdparty.ThirdPartyAccount;
import com.jalmelio.account.thirdparty.ThirdPartyAccountType;

public class AccountPresenter extends BasePresenter<IAccountView> {
    /**
     * Set only by qqLogin and replaced on each call; loginResult does nothing while it is null.
     */
    private ThirdPartyAccount mQQAccount;

    private Context mContext;

    public AccountPresenter(){
    }

    /**
     * The context must be an Activity, because both login methods cast it to Activity; the no-arg
     * constructor leaves it null.
     */
    public AccountPresenter(Context context){
        mContext = context;
    }

    public void wxLogin() {
        ComicsStatisticAgent.onEvent("Trace_LoginPage_Thirdpart_click_mly", "which", "wexin");
        // A fresh WeChat account object is fetched on each call and is not kept, so no activity
        // result is routed back to it.
        AccountFactory.getThirdPartyAccount(ThirdPartyAccountType.WECHAT).login((Activity)mContext,new JalmelioAccountObserver() {
            @Override
            protected void onSuccess() {
            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                // Failures go to the view with both the message and the code, so the view decides
                // what text to show.
                mvpView.onError(msg, errorCode);
            }
        });
    }

    public void qqLogin() {
        ComicsStatisticAgent.onEvent("Trace_LoginPage_Thirdpart_click_mly", "which", "QQ");
        mQQAccount = AccountFactory.getThirdPartyAccount(ThirdPartyAccountType.QQ);
        mQQAccount.login((Activity)mContext,new JalmelioAccountObserver() {
            @Override
            protected void onSuccess() {
                // The success steps are toast, success event, login-success broadcast to UserModel
                // observers, then closing the view.
                mvpView.onShowToast(R.string.account_login_success);
                ComicsStatisticAgent.onEvent("Trace_Login_Success_mly", "way","QQ");
                UserModel.getInstance().notifyLoginSuccess();
                mvpView.onBackwards();
            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                // The code is appended to the text, for example "failed: code = 3".
                mvpView.onShowToast(msg + ": code = "+ errorCode);
            }
        });
    }

    /**
     * Forwards the result only after qqLogin has created the QQ account, and logs the result code.
     */
    public void loginResult(int requestCode, int resultCode, Intent data) {
        if(mQQAccount != null){
            mQQAccount.onActivityResult(requestCode, resultCode, data);
            MXLog.d("hl_comics", "mQQAccount resultCode（）= " + resultCode);
        }
    }
}
