/*
 * One click handler is shared by SettingView's settings icon and its two screen options. It tells
 * them apart by comparing the clicked view with SettingView's fields. The icon toggles the option
 * menu and its arrow. Either option hides both, then stores the screen-on choice through
 * LocationCache.setScreenOn.
 */
package com.jalmelio.orex.orig.s.view;

import android.view.View;

import com.jalmelio.orex.common.utils.LocationCache;

/**
 * Setting视图的点击事件
 */
class SettingClickListener implements View.OnClickListener {

    final SettingView settingView;

    SettingClickListener(SettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        // Identity comparison, so only the exact views that SettingView.bindViews attached this
        // listener to are matched.
        if (v == this.settingView.settingIcon) {
            // 切换设置选项的显示
            if (this.settingView.settingLayout.getVisibility() == View.VISIBLE &&
                    this.settingView.arrowImage.getVisibility() == View.VISIBLE) {
                this.settingView.settingLayout.setVisibility(View.INVISIBLE);
                this.settingView.arrowImage.setVisibility(View.INVISIBLE);
            } else {
                this.settingView.settingLayout.setVisibility(View.VISIBLE);
                this.settingView.arrowImage.setVisibility(View.VISIBLE);
            }
        } else if (v == this.settingView.screenOffView) {
            this.settingView.settingLayout.setVisibility(View.INVISIBLE);
            this.settingView.arrowImage.setVisibility(View.INVISIBLE);
            // The screen-off option stores false and the screen-on option stores true, each using
            // the clicked view's context.
            LocationCache.setScreenOn(v.getContext(), false);
        } else if (v == this.settingView.screenOnView) {
            this.settingView.settingLayout.setVisibility(View.INVISIBLE);
            this.settingView.arrowImage.setVisibility(View.INVISIBLE);
            LocationCache.setScreenOn(v.getContext(), true);
        }
    }
}
