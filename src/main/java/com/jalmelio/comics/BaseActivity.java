/*
 * Base screen that sets the theme and status bar at creation and wraps opening and closing other
 * screens in slide animations. Back press goes through closeWithAnimation, so subclasses leave
 * with the same exit animation unless they override onBackPressed.
 */
package com.jalmelio.comics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalmelio.comics.utils.statusbar.StatusBarHelper;

/**
 * 基类Activity，处理一些统一操作，如隐藏软键盘
 * 统一设置状态栏等
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it already applies when the framework
        // sets up the window and the subclass inflates its layout.
        setTheme(R.style.BaseTheme);
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBar(this, true);
    }


    protected void closeWithAnimation() {
        finish();
        // overridePendingTransition is called right after finish so the given animations replace
        // the default ones for this closing transition.
        overridePendingTransition(R.anim.slide_out_right, R.anim.comics_activity_exit);
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        closeWithAnimation();
    }


    public void startActivityWithAnimation(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    public void startActivityForResultWithAnimation(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
