/*
 * Shows the About screen: a localized label followed by the app version name from VersionUtils. It
 * also logs the version name and code for debugging.
 */
package com.jalmelio.comics.mine.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.jalmelio.comics.BaseActivity;
import com.jalmelio.comics.R;
import com.jalmelio.comics.mine.feedback.VersionUtils;
import com.jalmelio.comics.utils.DebugLog;

/**
 * 我的——设置——关于页面
 */
public class MineSettingAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_setting_about);

        TextView versionTextView = (TextView) findViewById(R.id.mxtools_comics_mine_about_version_tv);
        // The label is joined directly to the version name, so any separator must be part of the
        // string resource.
        versionTextView.setText(getResources().getString(R.string.mxtools_comics_mine_item_about_version) + VersionUtils.getVersionName(this));
        DebugLog.log("hl_comics","版本号 ："+VersionUtils.getVersionName(this));
        DebugLog.log("hl_comics","版本号 ："+ VersionUtils.getVersionCode(this));
    }
}
