/*
 * Title bar with a back button, inflated from its own layout into itself; the back button finishes
 * the hosting activity with a slide-out transition.
 */
package com.nornedex.comics.mine.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornedex.comics.R;

public class MineToolbar extends RelativeLayout {

    private TextView mTitle;
    private ImageButton mBack;


    public MineToolbar(Context context) {
        this(context, null);
    }

    public MineToolbar(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The back handler casts this context to Activity, so the toolbar must be created with an
        // activity context or the tap throws ClassCastException.
        final Context activity = context;
        LayoutInflater.from(context).inflate(R.layout.mine_toolbar, this);
        mBack = (ImageButton) findViewById(R.id.mine_toolbar_back);
        mTitle = (TextView) findViewById(R.id.mine_toolbar_title);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) activity).finish();
                ((Activity) activity).overridePendingTransition(R.anim.slide_out_right, R.anim.comics_activity_exit);
            }
        });
    }


    /**
     * Also forces the title visible, whatever visibility the layout gave it.
     */
    public void setTitle(String titleName) {
        mTitle.setVisibility(VISIBLE);
        mTitle.setText(titleName);
    }


}
