/*
 * About screen that shows the app's version name after a localized label, and logs both the
 * version name and the version code. All of the work happens in onCreate; the other callbacks the
 * base class requires are left empty.
 */
package com.nornedex.comics.mine.setting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornedex.comics.R;
import com.nornedex.comics.mine.feedback.MXAppInfoUtils;
import com.nornedex.comics.ui.base.BaseActivity;
import com.nornedex.comics.utils.MXLog;

/**
 * @Desc 关于页面，显示当前版本号
 */

public class MineSettingAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.mine_activity_setting_about);
        super.onCreate(savedInstanceState);
        TextView textView = (TextView) findViewById(R.id.mxtools_comics_mine_about_version_tv);
        // The label and version name are joined directly: for example, the label "Version " and
        // the name 1.4.2 display "Version 1.4.2", so any separator must be in the string resource.
        textView.setText(getResources().getString(R.string.mxtools_comics_mine_item_about_version) + MXAppInfoUtils.getAppVersionName(this));
        // The version name and version code are logged separately under the same tag.
        MXLog.d("hl_comics","版本号 ："+MXAppInfoUtils.getAppVersionName(this));
        MXLog.d("hl_comics","版本号 ："+MXAppInfoUtils.getAppVersionCode(this));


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
    public void initViews() {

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
