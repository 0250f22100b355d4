/*
 * Resets a forgotten password with a phone number, a verification code and a new password. The
 * code field is bound to the phone field during initViews. complete validates the three trimmed
 * inputs and calls the account library, then shows the result with ToastUtil. On success the page
 * closes.
 */
package com.nornedex.comics.mine.account.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.nornedex.comics.R;
import com.nornedex.comics.mine.account.view.MxEditTextAccount;
import com.nornedex.comics.mine.account.view.MxEditTextPassword;
import com.nornedex.comics.mine.account.view.MxEditTextVerifyCode;
import com.nornedex.comics.ui.base.BaseActivity;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.widget.MXToolbar;
import com.jalmelio.account.AccountFactory;
import com.jalmelio.account.observer.JalmelioAccountObserver;

/**
 * The IAccountView-style callbacks below are empty, because complete reports through ToastUtil and
 * onBackward directly.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{

    private MxEditTextAccount mAccount;
    private MxEditTextPassword mPassword;
    private MxEditTextVerifyCode mVerifycode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.account_activity_forget_password);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        findViewById(R.id.mx_account_forget_psw_btn_complete).setOnClickListener(this);
        MXToolbar toolbar = (MXToolbar) findViewById(R.id.mx_account_forget_psw_toolbar);
        toolbar.setTitleText("找回密码");
        mAccount = (MxEditTextAccount) findViewById(R.id.mx_account_forget_psw_name);
        mVerifycode = (MxEditTextVerifyCode) findViewById(R.id.mx_account_forget_psw_verify_code);
        // Links the verification-code field to the phone field before any input is read.
        mVerifycode.onBindView(mAccount);
        mPassword = (MxEditTextPassword) findViewById(R.id.mx_account_forget_psw_password);
        // Limits the account field to phone-style input, matching the phone-based reset.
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
    public void onClick(View v) {
        switch (v.getId()){
        case R.id.mx_account_forget_psw_btn_complete:
            complete();
            break;
        default:
            break;
        }
    }

    /**
     * Each value is trimmed first, so input of only spaces counts as empty. Checks run in order
     * phone, code, password, and the first empty one shows its toast and returns. For example,
     * phone "138" with an empty code stops at the code toast, and no request is sent.
     */
    private void complete() {
        final String phone = mAccount.getText().toString().trim();
        String verifyCode = mVerifycode.getText().toString().trim();
        final String password = mPassword.getText().toString().trim();

        if(TextUtils.isEmpty(phone)){
            ToastUtil.showToast(this, "请输入手机号~");
            return;
        }
        if(TextUtils.isEmpty(verifyCode)){
            ToastUtil.showToast(this, "请输入验证码~");
            return;
        }
        if(TextUtils.isEmpty(password)){
            ToastUtil.showToast(this, "请输入密码~");
            return;
        }
        // The argument order is phone, password, verifyCode, not the order the fields are read in.
        AccountFactory.getJalmelioAccount().resetPasswordByPhone(phone, password, verifyCode, new JalmelioAccountObserver() {

            @Override
            protected void onSuccess() {
                ToastUtil.showToast(ForgetPasswordActivity.this, R.string.account_reset_password_success);
                // Closes the page only after a successful reset; a failure leaves it open with the
                // library's message.
                onBackward();
            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                ToastUtil.showToast(ForgetPasswordActivity.this,msg);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the page is paused, so it does not stay open over the next
        // screen.
        hideSoftInput(mAccount);
    }

    @Override
    public void onError(String errorMsg, int code) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onShowToast(int resId) {

    }

    @Override
    public void onShowToast(String content) {

    }

    @Override
    public void onBackwards() {

    }
}
