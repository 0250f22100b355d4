/*
 * Handles phone and password login and loads the list of supported products for the login screen.
 * Both calls are asynchronous account-library requests whose callbacks drive the attached
 * IUserLoginView through mvpView, so attachView has to come first, as LoginActivity does.
 */
package com.nornedex.comics.mine.account.presenter;

import android.content.Context;
import android.view.View;

import com.nornedex.comics.R;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.mine.account.delegate.IUserLoginView;
import com.nornedex.comics.ui.base.BasePresenter;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.jalmelio.account.AccountFactory;
import com.jalmelio.account.observer.JalmelioAccountDataObserver;
import com.jalmelio.account.observer.JalmelioAccountObserver;
import com.jalmelio.account.pojo.ProductPojo;

import java.util.List;

public class LoginPresenter extends BasePresenter<IUserLoginView> {

    private Context mContext;
    public LoginPresenter(){
    }

    public LoginPresenter(Context context){
        mContext = context;
    }

    public void login(String username, String password) {
        // On success, the toast, the "phone" success event, the UserModel broadcast and the
        // closing of the view run in that order.
        AccountFactory.getJalmelioAccount().login(username, password, new JalmelioAccountObserver() {

            @Override
            protected void onSuccess() {
                mvpView.onShowToast(R.string.account_login_success);
                ComicsStatisticAgent.onEvent("Trace_Login_Success_mly", "way", "phone");
                // Other UserModel observers learn of the login here, before this view closes.
                UserModel.getInstance().notifyLoginSuccess();
                mvpView.onBackwards();
            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                // Only the message is shown; the error code is dropped.
                mvpView.onShowToast(msg);
            }
        });
    }

    public void loadSupportProducts() {
        AccountFactory.getJalmelioAccount().getSupportProducts(new JalmelioAccountDataObserver<List<ProductPojo>>() {
            @Override
            protected void onSuccess(List<ProductPojo> data) {
                setProducts(data);
            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                // On failure the bottom product area is hidden instead of left empty.
                mvpView.setBottomProductViewStatus(View.GONE);
            }
        });
    }

    /**
     * The area is made visible first, then the adapter gets the list, so a successful load always
     * reveals the area, even when the list is empty.
     */
    public void setProducts(List<ProductPojo> data){
        mvpView.setBottomProductViewStatus(View.VISIBLE);
        mvpView.updateAdapterData(data);
    }
}
