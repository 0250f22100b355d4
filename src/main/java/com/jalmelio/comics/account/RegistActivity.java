/*
 * Registration screen that sends phone, password and verification code to the account library.
 * After a successful registration it starts a login with the same credentials. Like LoginActivity,
 * it loads a grid of other quick-login products at creation and hides the section if loading
 * fails. The verification-code field is bound to the phone field. A link opens the user agreement
 * screen.
 */
package com.jalmelio.comics.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.jalmelio.account.AccountManager;
import com.jalmelio.account.callback.AccountCallback;
import com.jalmelio.account.callback.DataCallback;
import com.jalmelio.account.core.AccountInfo;
import com.jalmelio.account.model.AccountProduct;
import com.jalmelio.comics.BaseActivity;
import com.jalmelio.comics.R;
import com.jalmelio.comics.account.adapter.ProductAdapter;
import com.jalmelio.comics.mine.UserManager;
import com.jalmelio.comics.mine.setting.MineSettingProtocolActivity;
import com.jalmelio.comics.statistics.TraceReporter;
import com.jalmelio.comics.utils.ToastUtils;
import com.jalmelio.comics.view.account.MXToolbar;
import com.jalmelio.comics.view.account.MxEditTextAccount;
import com.jalmelio.comics.view.account.MxEditTextPassword;
import com.jalmelio.comics.view.account.MxEditTextVerifyCode;

import java.util.List;

/**
 * 注册界面
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

    private MxEditTextAccount phoneInput;
    private MxEditTextPassword passwordInput;
    private MxEditTextVerifyCode verifyCodeInput;

    // 其他快速登录的产品列表
    private LinearLayout productContainer;
    private GridView productGrid;
    private ProductAdapter productAdapter;
    /**
     * AccountInfo from the successful register call, reused by autoLogin so both calls go through
     * the same object.
     */
    private AccountInfo accountSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_register);
        initViews();
        loadProducts();
    }

    private void loadProducts() {
        // Same flow as in LoginActivity: the product section is shown on success and hidden on
        // failure.
        AccountManager.getAccount().loadProducts(new DataCallback<List<AccountProduct>>(){
            @Override
            protected void onSuccess(List<AccountProduct> list) {
                showProducts(list);
            }
            @Override
            protected void onFailure(int error, String errorMsg) {
                productContainer.setVisibility(View.GONE);
            }
        });
    }

    private void showProducts(List<AccountProduct> products) {
        productContainer.setVisibility(View.VISIBLE);
        productAdapter.setData(products);
        productAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        findViewById(R.id.mx_account_regist_btn_regist).setOnClickListener(this);
		findViewById(R.id.tv_user_protocol).setOnClickListener(this);

        MXToolbar mxToolbar = (MXToolbar) findViewById(R.id.mx_account_regist_toolbar);
        mxToolbar.setTitleText("注册");

		phoneInput = (MxEditTextAccount) findViewById(R.id.mx_account_regist_phone);
		passwordInput = (MxEditTextPassword) findViewById(R.id.mx_account_regist_password);
		verifyCodeInput = (MxEditTextVerifyCode) findViewById(R.id.mx_account_regist_verify_code);
		// Links the verification-code field to the phone field, so the code field works with the
		// phone number entered above it.
		verifyCodeInput.onBindView(phoneInput);

        productGrid = (GridView) findViewById(R.id.mx_account_regist_grid_product_list);
        productContainer = (LinearLayout) findViewById(R.id.mx_account_regist_ll_bottom_products);
        productAdapter = new ProductAdapter(this);
        productGrid.setAdapter(productAdapter);


		// Gives the phone field a phone-number keyboard.
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mx_account_regist_btn_regist:
			doRegister();
			break;
		case R.id.tv_user_protocol:
			// Opens the user agreement screen with the shared slide animation.
			startActivityWithAnimation(new Intent(this, MineSettingProtocolActivity.class));
			break;
		default:
			break;
		}
	}

	private void doRegister() {
		// The fields are only trimmed, with no local checks, before register.
		String phone = phoneInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		String verifyCode = verifyCodeInput.getText().toString().trim();
		accountSession = AccountManager.getAccount();
		accountSession.register(phone, password, verifyCode,
                new AccountCallback() {
            @Override
            protected void onSuccess() {
              ToastUtils.showRes(RegistActivity.this, R.string.account_register_success);
				// closeWithAnimation runs as soon as the login request is started, without waiting
				// for its callback. The login callback later toasts, notifies and calls
				// closeWithAnimation again.
				autoLogin();
				closeWithAnimation();
            }
            @Override
            protected void onFailure(int errcode, String errMessage) {
               ToastUtils.showText(RegistActivity.this, errMessage);
            }
        });

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard through the phone field's window token, which covers the whole
		// window.
		hideKeyboard(phoneInput);
	}

	private void autoLogin() {
		// The credentials are read again from the fields, not passed in from doRegister, so they
		// are whatever the fields hold when registration succeeds.
		String password = passwordInput.getText().toString().trim();
		String phone = phoneInput.getText().toString().trim();
		accountSession.login(phone, password,
				new AccountCallback() {
			@Override
			protected void onSuccess() {
               ToastUtils.showRes(RegistActivity.this, R.string.account_login_success);
               // Reports the login with the same "phone" tag as LoginActivity.
               TraceReporter.onEventWithParam("Trace_Login_Success_mly", "way","phone");
				UserManager.getInstance().notifyLoginSuccess();
				closeWithAnimation();
			}
			@Override
			protected void onFailure(int errcode, String errMessage) {
                ToastUtils.showText(RegistActivity.this, errMessage);
			}
		});
	}

}
