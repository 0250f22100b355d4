/*
 * Registration form with a phone field, an SMS code field bound to the phone field, and a password
 * field, plus a product grid near the bottom. RegisterPresenter is created in onCreate and asked
 * for the supported products. It answers through updateAdapterData, which fills the grid, and
 * setBottomProductViewStatus, which shows or hides the bottom block. Tapping the register button
 * checks the three fields and hands them to regist. The protocol link opens
 * MineSettingProtocolActivity.
 */
package com.nornedex.comics.mine.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.nornedex.comics.R;
import com.nornedex.comics.mine.account.delegate.IRegisterView;
import com.nornedex.comics.mine.account.presenter.RegisterPresenter;
import com.nornedex.comics.mine.account.view.MxEditTextAccount;
import com.nornedex.comics.mine.account.view.MxEditTextPassword;
import com.nornedex.comics.mine.account.view.MxEditTextVerifyCode;
import com.nornedex.comics.mine.setting.ui.MineSettingProtocolActivity;
import com.nornedex.comics.ui.base.BaseActivity;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.widget.MXToolbar;
import com.jalmelio.account.pojo.ProductPojo;

import java.util.List;

public class RegistActivity extends BaseActivity implements View.OnClickListener, IRegisterView {
    /** 手机号 */
    private MxEditTextAccount mAccount;
    /** 密码 */
    private MxEditTextPassword mPassword;
    /** 短信验证码 */
    private MxEditTextVerifyCode mVerifycode;
    /** 底部Products */
    private LinearLayout mBottomProductsView;
    /** 产品Adapter */
    private ProductsGridAdapter mAdapter;
    /** 产品网格视图 */
    private GridView mProductGridView;
    /** Presenter */
    private RegisterPresenter mRegisterPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout goes in before super.onCreate. The fields read in onClick are assigned only
        // in initViews.
        setContentView(R.layout.account_activity_register);
        super.onCreate(savedInstanceState);

        mRegisterPresenter = new RegisterPresenter(this);
        //加载产品列表
        mRegisterPresenter.loadSupportProducts();
        mRegisterPresenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mx_account_regist_btn_regist:
                // Each value is trimmed, so input made only of spaces counts as empty below.
                String account = mAccount.getText().toString().trim();
                String password = mPassword.getText().toString().trim();
                String verifyCode = mVerifycode.getText().toString().trim();

                // The checks run phone, then code, then password, and stop at the first empty one.
                // For example, a filled phone with both code and password blank shows only the
                // code prompt.
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.showToast(this, "请输入手机号~");
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.showToast(this, "请输入验证码~");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(this, "请输入密码~");
                    return;
                }
                // regist takes account, password, verifyCode in that order, which is not the order
                // the fields are checked in.
                mRegisterPresenter.regist(account, password, verifyCode);
                break;
            case R.id.tv_user_protocol:
                Intent intent = new Intent(this, MineSettingProtocolActivity.class);
                startNewActivity(intent);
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
    public void onError(String msg, int flag) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onShowToast(int resId) {
        ToastUtil.showToast(this, resId);
    }

    @Override
    public void onShowToast(String s) {
        ToastUtil.showToast(this, s);
    }

    @Override
    public void onBackwards() {
        // The presenter's request to go back is handed to BaseActivity's onBackward.
        onBackward();
    }

    @Override
    public void initViews() {
        findViewById(R.id.mx_account_regist_btn_regist).setOnClickListener(this);
        findViewById(R.id.tv_user_protocol).setOnClickListener(this);
        MXToolbar toolbar = (MXToolbar) findViewById(R.id.mx_account_regist_toolbar);
        toolbar.setTitleText("注册");
        mAccount = (MxEditTextAccount) findViewById(R.id.mx_account_regist_phone);
        mPassword = (MxEditTextPassword) findViewById(R.id.mx_account_regist_password);
        mVerifycode = (MxEditTextVerifyCode) findViewById(R.id.mx_account_regist_verify_code);
        mVerifycode.onBindView(mAccount);
        mProductGridView = (GridView) findViewById(R.id.mx_account_regist_grid_product_list);
        mBottomProductsView = (LinearLayout) findViewById(R.id.mx_account_regist_ll_bottom_products);

        //产品列表
        mAdapter = new ProductsGridAdapter(this);
        // The adapter starts without data; updateAdapterData fills it when the presenter delivers
        // the product list.
        mProductGridView.setAdapter(mAdapter);

        // The phone input class brings up a dial-style keypad for the number.
        mAccount.setInputType(InputType.TYPE_CLASS_PHONE);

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
    public void updateAdapterData(List<ProductPojo> products) {
        // notifyDataSetChanged after setData tells the GridView to rebuild its cells from the new
        // list.
        mAdapter.setData(products);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setBottomProductViewStatus(int visibility) {
        // visibility is one of View's VISIBLE, INVISIBLE or GONE and applies to the whole bottom
        // block.
        mBottomProductsView.setVisibility(visibility);
    }
}
