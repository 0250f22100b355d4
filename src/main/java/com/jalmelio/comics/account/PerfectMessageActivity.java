/*
 * Profile completion screen that sets a title and looks up the nickname field, with a click
 * listener on the complete button.
 */
package com.jalmelio.comics.account;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalmelio.comics.R;
import com.jalmelio.comics.utils.statusbar.StatusBarHelper;
import com.jalmelio.comics.view.account.MXToolbar;
import com.jalmelio.comics.view.account.MxEditTextAccount;

/**
 * 完善资料
 */
public class PerfectMessageActivity extends AppCompatActivity implements View.OnClickListener {

    private MxEditTextAccount nicknameInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This class extends AppCompatActivity instead of BaseActivity, so it sets the status bar
		// itself. It gets neither the base theme nor the animated back close.
		StatusBarHelper.setStatusBar(this, true);
		setContentView(R.layout.account_activity_perfect_message);
		initViews();
	}

	private void initViews() {
        findViewById(R.id.account_btn_complete).setOnClickListener(this);
		MXToolbar mxToolbar = (MXToolbar) findViewById(R.id.mx_account_perfect_message_toolbar);
		mxToolbar.setTitleText("完善资料");
		findViewById(R.id.mx_account_perfect_message_uiv_user);
        nicknameInput = (MxEditTextAccount) findViewById(R.id.mx_account_perfect_message_nickname);
		findViewById(R.id.mx_account_perfect_message_rg_gender);
		findViewById(R.id.mx_account_perfect_message_rb_girl);
		findViewById(R.id.mx_account_perfect_message_rb_boy);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
