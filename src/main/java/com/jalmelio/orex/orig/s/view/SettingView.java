/*
 * Holds the charging screen's settings controls: an icon, an arrow, a layout of options, and
 * screen-off and screen-on entries. The fields are package-private so SettingClickListener can
 * read them. bindViews must be called after inflation to look up the views and attach the
 * listener.
 */
package com.jalmelio.orex.orig.s.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.orex.R;

public class SettingView extends RelativeLayout {
    public static String TAG = SettingView.class.getName();

    /**
     * Created during field initialisation with this view, and shared by all three clickable views.
     */
    OnClickListener clickListener = new SettingClickListener(this);

    /**
     * 设置键
     */
    ImageView settingIcon;
    /**
     * 三角箭头
     */
    ImageView arrowImage;

    /**
     * 设置选项的布局
     */
    LinearLayout settingLayout;

    /**
     * 熄屏选项
     */
    TextView screenOffView;
    /**
     * 亮屏选项
     */
    TextView screenOnView;

    /**
     * Only chains to the superclass; the fields stay null until bindViews.
     */
    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void bindViews() {
        settingIcon = (ImageView) findViewById(R.id.ib_setting_icon);
        // Only the icon and the two option texts get the listener; the arrow and the layout react
        // to clicks only through it.
        settingIcon.setOnClickListener(clickListener);
        arrowImage = (ImageView) findViewById(R.id.sanjiao);
        settingLayout = (LinearLayout) findViewById(R.id.setting_layout);
        screenOffView = (TextView) findViewById(R.id.screen_off);
        screenOffView.setOnClickListener(clickListener);
        screenOnView = (TextView) findViewById(R.id.screen_on);
        screenOnView.setOnClickListener(clickListener);
    }
}
