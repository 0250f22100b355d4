/*
 * Shows the About page: it inflates the layout, sets the version text view to a localized label
 * followed by the app's version name, and logs the version name and the version code under the
 * "hl_comics" tag.
 */
package com.jalmelio.comics.home.mine.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.jalmelio.comics.BaseActivity;
import com.jalmelio.comics.R;
import com.jalmelio.comics.home.mine.feedback.AppVersionUtil;
import com.jalmelio.comics.util.Logger;

/**
 * 关于
 */
public class MineSettingAboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_setting_about);

        TextView versionTV = (TextView) findViewById(R.id.mxtools_comics_mine_about_version_tv);
        // The label string comes first, with nothing between it and the version, so any spacing
        // must be part of the label resource itself.
        versionTV.setText(getResources().getString(R.string.mxtools_comics_mine_item_about_version) + AppVersionUtil.getVersionName(this));

        Logger.log("hl_comics", "版本号 ：" + AppVersionUtil.getVersionName(this));
        Logger.log("hl_comics", "版本号 ：" + AppVersionUtil.getVersionCode(this));
    }
}
