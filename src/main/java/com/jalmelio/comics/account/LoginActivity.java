/*
 * Phone and password login screen. It also offers links to registration and password reset, and
 * shows a grid of other quick-login products. The product list loads asynchronously at creation;
 * the section becomes visible on success and is hidden on failure. A successful login notifies
 * UserManager and closes the screen. onResume also closes it when an account is already logged in,
 * for example after registering from here.
 */
package com.jalmelio.comics.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.jalmelio.account.AccountManager;
import com.jalmelio.account.callback.AccountCallback;
import com.jalmelio.account.callback.DataCallback;
import com.jalmelio.account.model.AccountProduct;
import com.jalmelio.comics.BaseActivity;
import com.jalmelio.comics.R;
import com.jalmelio.comics.account.adapter.ProductAdapter;
import com.jalmelio.comics.mine.UserManager;
import com.jalmelio.comics.statistics.TraceReporter;
import com.jalmelio.comics.ui.ViewClickUtils;
import com.jalmelio.comics.utils.ToastUtils;
import com.jalmelio.comics.view.account.MXToolbar;
import com.jalmelio.comics.view.account.MxEditTextAccount;
import com.jalmelio.comics.view.account.MxEditTextPassword;

import java.util.List;

/**
 * 用户名密码登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private MxEditTextAccount accountInput;
	private MxEditTextPassword passwordInput;

	// 其他快速登录的产品列表
	private LinearLayout productContainer;
	/**
	 * Grid inside productContainer that shows the products productAdapter holds.
	 */
	private GridView productGrid;
	private ProductAdapter productAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_activity_login);
		initViews();
		loadProducts();
	}

	private void loadProducts() {
		// The callback may arrive after the views exist, because initViews runs before this in
		// onCreate.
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
		// The adapter data is replaced first, then the grid is told to redraw.
		productAdapter.setData(products);
		productAdapter.notifyDataSetChanged();
	}

	private void initViews() {
		// The login button uses a plain listener, while the two text links go through
		// ViewClickUtils.bindClick.
		findViewById(R.id.mx_account_login_btn_login).setOnClickListener(this);
		ViewClickUtils.bindClick(findViewById(R.id.mx_account_login_tv_regist), this);
		ViewClickUtils.bindClick(findViewById(R.id.mx_account_login_tv_forget_pwd), this);

		MXToolbar mxToolbar = (MXToolbar) findViewById(R.id.mx_account_login_toolbar);
		mxToolbar.setTitleText("登录");

		accountInput = (MxEditTextAccount) findViewById(R.id.mx_account_login_mxet_phone);
		passwordInput = (MxEditTextPassword) findViewById(R.id.mx_account_login_mxet_password);

		productContainer = (LinearLayout) findViewById(R.id.account_login_ll_bottom_products);
		productGrid = (GridView) findViewById(R.id.mx_account_login_grid_product_list);
		productAdapter = new ProductAdapter(this);
		productGrid.setAdapter(productAdapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mx_account_login_btn_login:
			doLogin();
			break;
		case R.id.mx_account_login_tv_regist:
			startActivityWithAnimation(new Intent(this, RegistActivity.class));
			break;
		case R.id.mx_account_login_tv_forget_pwd:
			startActivityWithAnimation(new Intent(this, ForgetPasswordActivity.class));
			break;
		default:
			break;
		}
	}

	private void doLogin() {
		// Both values are only trimmed before being sent, with no local checks.
		String password = passwordInput.getText().toString().trim();
		String account = accountInput.getText().toString().trim();
		AccountManager.getAccount().login(account, password,
				new AccountCallback() {
			@Override
			protected void onSuccess() {
				ToastUtils.showRes(LoginActivity.this, R.string.account_login_success);
                TraceReporter.onEventWithParam("Trace_Login_Success_mly", "way","phone");
				// Listeners are notified before the screen closes, and the same happens after a QQ
				// login in AccountActivity.
				UserManager.getInstance().notifyLoginSuccess();
				// Back in AccountActivity, its onResume sees the login and closes too.
				closeWithAnimation();
			}
			@Override
			protected void onFailure(int errcode, String errMessage) {
                ToastUtils.showText(LoginActivity.this, errMessage);
			}
		});

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard(accountInput);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Covers a return from RegistActivity, whose auto-login may have logged in while this
		// screen was in the background.
		if(AccountManager.getAccount().isLoggedIn()) {
			closeWithAnimation();
		}
	}

}
