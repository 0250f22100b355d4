/*
 * Title bar that inflates its own layout in the constructor. It wires the back button to finish
 * the hosting activity with a slide-out animation. setTitle makes the title visible and sets its
 * text.
 */
package com.jalmelio.comics.mine.view;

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
 * 我的——标题
 */

public class MineToolbar extends RelativeLayout {
    private ImageButton backButton;
    private TextView titleView;

    public MineToolbar(Context context) {
        this(context, null);
    }

    public MineToolbar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.mine_toolbar, this);
        backButton = (ImageButton) findViewById(R.id.mine_toolbar_back);
        titleView = (TextView) findViewById(R.id.mine_toolbar_title);
        // The constructor context is cast to Activity, so the toolbar must be created with an
        // activity context, not an application context.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_out_right,
                        R.anim.comics_activity_exit);
            }
        });
    }

    public void setTitle(String title) {
        // Visibility is forced on, so the title shows even if the layout hid it.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

}
