package com.nornedex.comics.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornedex.comics.R;

/**
 * Title bar of the account screens: a back button that closes the hosting Activity and a centred
 * title. It must be inflated with an Activity context.
 */
public class MXToolbar extends RelativeLayout {

    private TextView mTitle;

    public MXToolbar(Context context) {
        this(context, null);
    }

    public MXToolbar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.mx_toolbar, this);
        mTitle = (TextView) findViewById(R.id.mx_toolbar_title);
        ImageButton back = (ImageButton) findViewById(R.id.mx_toolbar_back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_out_right, R.anim.comics_activity_exit);
            }
        });
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }
}
