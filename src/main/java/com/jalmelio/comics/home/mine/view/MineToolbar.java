/*
 * A top bar for the sub-pages of "Mine". It inflates its own layout with a back button and a
 * title. Pressing back finishes the hosting activity and plays a slide-out exit animation.
 */
package com.jalmelio.comics.home.mine.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.comics.R;

/**
 * 我的页面子页面顶部栏控件
 */
public class MineToolbar extends RelativeLayout {
    private ImageButton backButton;
    private TextView titleView;

    public MineToolbar(Context context) {
        this(context, null);
    }


    /**
     * Both constructors come here. The layout is inflated into this view itself, so the child
     * lookups below search inside it.
     */
    public MineToolbar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.mine_toolbar, this);
        backButton = (ImageButton) findViewById(R.id.mine_toolbar_back);
        titleView = (TextView) findViewById(R.id.mine_toolbar_title);
        // The context is cast to Activity, so this bar must be created with an Activity context;
        // any other context throws ClassCastException when back is pressed.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_out_right, R.anim.comics_activity_exit);
            }
        });
    }

    /**
     * This makes the title view visible as well as setting its text, so a title is shown only once
     * setTitle has been called.
     */
    public void setTitle(String title) {
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }
}
