/*
 * Phone and password login screen with a grid of supported products at the bottom. Reading and
 * validating the input happen here, while LoginPresenter makes the account calls and reports back
 * through the IUserLoginView methods. Those methods toast, close the page, update the grid adapter
 * or toggle the bottom area. The page also closes on resume whenever the account is already logged
 * in.
 */
package com.nornedex.comics.mine.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.nornedex.comics.R;
import com.nornedex.comics.mine.account.delegate.IUserLoginView;
import com.nornedex.comics.mine.account.presenter.LoginPresenter;
import com.nornedex.comics.mine.account.view.MxEditTextAccount;
import com.nornedex.comics.mine.account.view.MxEditTextPassword;
import com.nornedex.comics.ui.base.BaseActivity;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.widget.MXToolbar;
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;
import com.jalmelio.account.AccountFactory;
import com.jalmelio.account.pojo.ProductPojo;

import java.util.List;

/**
 *登录界面
 * 描述：输入手机号以及密码进行登录; 底部展示支持的其他产品.
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,IUserLoginView {

    private MxEditTextAccount mAccount;
    private MxEditTextPassword mPassword;
    private LinearLayout mBottomProductsView;
    private GridView mProductGridView;
    private ProductsGridAdapter mAdapter;
    /**
     * Created in onCreate with this activity as both context and view.
     */
    private LoginPresenter mLoginPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.account_activity_login);
        super.onCreate(savedInstanceState);
        mLoginPresenter = new LoginPresenter(this);
        // The view is attached before loadSupportProducts, so the presenter's callbacks have a
        // view to call.
        mLoginPresenter.attachView(this);
        mLoginPresenter.loadSupportProducts();
    }

    @Override
    public void initViews() {
        findViewById(R.id.mx_account_login_btn_login).setOnClickListener(this);
        PreventMultiClickUtils.preventRepeatedClick(findViewById(R.id.mx_account_login_tv_regist), this);
        PreventMultiClickUtils.preventRepeatedClick(findViewById(R.id.mx_account_login_tv_forget_pwd), this);
        MXToolbar toolbar = (MXToolbar) findViewById(R.id.mx_account_login_toolbar);
        toolbar.setTitleText("登录");

        mAccount = (MxEditTextAccount) findViewById(R.id.mx_account_login_mxet_phone);
        mPassword = (MxEditTextPassword) findViewById(R.id.mx_account_login_mxet_password);
        mBottomProductsView = (LinearLayout) findViewById(R.id.account_login_ll_bottom_products);
        mProductGridView = (GridView) findViewById(R.id.mx_account_login_grid_product_list);
        // The adapter starts with no data; updateAdapterData fills it when the product request
        // succeeds.
        mAdapter = new ProductsGridAdapter(this);
        mProductGridView.setAdapter(mAdapter);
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

    /**
     * Left empty; presenter messages arrive through the onShowToast overloads instead.
     */
    @Override
    public void showToast(String msg) {
    }

    @Override
    public void startActivity(Class<?> openClass, Bundle bundle) {
    }

    @Override
    public void openActivityForResult(Class<?> openClass, int requestCode, Bundle bundle) {
    }

    @Override
    public void updateAdapterData(List<ProductPojo> data) {
        // The data is replaced first, then the grid is told to redraw.
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setBottomProductViewStatus(int status) {
        // status is a View visibility constant: VISIBLE on success, GONE on failure.
        mBottomProductsView.setVisibility(status);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mx_account_login_btn_login:
            // Both values are trimmed. The username is checked first, so with both fields empty
            // only the phone prompt is shown.
            String password =mPassword.getText().toString().trim();
            String username = mAccount.getText().toString().trim();
            if(TextUtils.isEmpty(username)){
                ToastUtil.showToast(this, "请输入手机号~");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtil.showToast(this, "请输入密码~");
                return;
            }
            // Sent only when both fields are non-empty; the presenter handles success and failure.
            mLoginPresenter.login(username, password);
            break;
        case R.id.mx_account_login_tv_regist:
            startNewActivity(new Intent(this, RegistActivity.class));
            break;
        case R.id.mx_account_login_tv_forget_pwd:
            startNewActivity(new Intent(this, ForgetPasswordActivity.class));
            break;
        default:
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftInput(mAccount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers coming back from RegistActivity after registration has logged the user in.
        if(AccountFactory.getJalmelioAccount().isLogged()) {
            onBackward();
        }
    }

    @Override
    public void onSuccess() {
    }

    /**
     * Left empty; LoginPresenter reports failures through onShowToast instead.
     */
    @Override
    public void onError(String errorMsg, int code) {

    }

    @Override
    public void onShowToast(int resId) {
        ToastUtil.showToast(LoginActivity.this, resId);
    }

    @Override
    public void onShowToast(String content) {
        ToastUtil.showToast(LoginActivity.this, content);
    }

    @Override
    public void onBackwards() {
        // Maps the presenter's close request onto the base-class onBackward.
        onBackward();
    }
}
