/*
 * Shows the user service agreement page. Its layout is set before super.onCreate, and initViews
 * only sets the toolbar title from a string resource; nothing in this class fills in the agreement
 * text, so the page shows what the layout holds. The other BaseActivity hooks are all left empty,
 * so the page has no click handling, data loading, toasts or navigation of its own.
 */
package com.nornedex.comics.mine.setting.ui;

import android.os.Bundle;
import android.view.View;

import com.nornedex.comics.R;
import com.nornedex.comics.mine.view.MineToolbar;
import com.nornedex.comics.ui.base.BaseActivity;

/**
 * @Desc 用户服务协议页面，显示协议全文
 */

public class MineSettingProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.mine_activity_setting_protocol);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        MineToolbar toolbar = (MineToolbar) findViewById(R.id.mine_protocol_toolbar);
        toolbar.setTitle(getResources().getString(R.string.mxtools_comics_mine_item_protocol_title));
    }

    @Override
    public void onClick(View v) {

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
    public void startActivity(Class<?> clazz, Bundle bundle) {

    }

    @Override
    public void openActivityForResult(Class<?> openClass, int requestCode, Bundle bundle) {

    }
}
