/*
 * Registers a phone account and then logs it in, and loads the supported-product list for the
 * register screen. regist stores the account object in mMoxiuuAccount, and login reuses it. login
 * therefore depends on regist having run first. Callbacks report through mvpView, except the
 * success toasts, which use ToastUtil with mContext.
 */
package com.nornedex.comics.mine.account.presenter;

import android.content.Context;
import android.view.View;

import com.nornedex.comics.R;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.mine.account.delegate.IRegisterView;
import com.nornedex.comics.ui.base.BasePresenter;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.jalmelio.account.AccountFactory;
import com.jalmelio.account.jalmelio.JalmelioAccount;
import com.jalmelio.account.observer.JalmelioAccountDataObserver;
import com.jalmelio.account.observer.JalmelioAccountObserver;
import com.jalmelio.account.pojo.ProductPojo;

import java.util.List;

public class RegisterPresenter extends BasePresenter<IRegisterView> {
    /**
     * Assigned only in regist; login dereferences it without a check.
     */
    private JalmelioAccount mMoxiuuAccount;
    
    private Context mContext;
    public RegisterPresenter(){
    }

    public RegisterPresenter(Context context){
        mContext = context;
    }

    public void loadSupportProducts() {
        // Same flow as LoginPresenter.loadSupportProducts: success fills and shows the bottom
        // area, failure hides it.
        AccountFactory.getJalmelioAccount().getSupportProducts(new JalmelioAccountDataObserver<List<ProductPojo>>() {
            @Override
            protected void onSuccess(List<ProductPojo> data) {
                setProducts(data);
            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                mvpView.setBottomProductViewStatus(View.GONE);
            }
        });
    }

    /**
     * Visibility is set before the data, so an empty successful list still shows the area.
     */
    public void setProducts(List<ProductPojo> data){
        mvpView.setBottomProductViewStatus(View.VISIBLE);
        mvpView.updateAdapterData(data);
    }

    /**
     * Must run after regist, because it uses the account object regist stored.
     */
    public void login(String username, String password){
        mMoxiuuAccount.login(username, password, new JalmelioAccountObserver() {
            @Override
            protected void onSuccess() {
                // The toast goes through ToastUtil with mContext instead of the view, so it needs
                // the Context constructor.
                ToastUtil.showToast(mContext, R.string.account_login_success);
                ComicsStatisticAgent.onEvent("Trace_Login_Success_mly", "way", "phone");
                UserModel.getInstance().notifyLoginSuccess();
                mvpView.onBackwards();

            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                mvpView.onShowToast(msg);
            }
        });
    }

    /**
     * userName and password are final so the success callback can pass them to login.
     */
    public void regist(final String userName, final String password, String verifyCode) {
        mMoxiuuAccount = AccountFactory.getJalmelioAccount();
        mMoxiuuAccount.register(userName, password, verifyCode,new JalmelioAccountObserver() {
            @Override
            protected void onSuccess() {
                ToastUtil.showToast(mContext, R.string.account_register_success);
                // The login is only started here. onBackwards on the next line runs right away and
                // does not wait for the login result.
                login(userName, password);
                mvpView.onBackwards();
            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                // Registration failures show only the message; the code is dropped.
                mvpView.onShowToast(msg);
            }
        });

    }
}
