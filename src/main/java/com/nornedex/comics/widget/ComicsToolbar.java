/*
 * Builds a fixed title bar in code: a back label pinned left, a title centred in the whole bar,
 * and a search label pinned right, all TextViews. The back label closes the screen by itself; the
 * title text, the right label's visibility and its click handler are left to the caller through
 * the three setters.
 */
package com.nornedex.comics.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornedex.comics.R;
import com.nornedex.comics.utils.DensityUtil;

/**
 * Title bar of the discover screens: back (closes the screen), a centred title and a right-hand
 * search button.
 */
public class ComicsToolbar extends RelativeLayout {
    private final TextView mTitle;
    private final TextView mRight;

    public ComicsToolbar(Context context) {
        this(context, null);
    }

    public ComicsToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both side labels get 12dp of horizontal padding, converted to pixels once here, which
        // widens their tap area.
        int padding = DensityUtil.dp2px(context, 12);

        TextView back = new TextView(context);
        back.setText(R.string.comics_toolbar_back);
        back.setTextColor(Color.DKGRAY);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        back.setGravity(Gravity.CENTER);
        back.setPadding(padding, 0, padding, 0);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be sent back; with any other context, such as a
                // wrapper, the tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(back, backParams);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred in the parent, not between the side labels, so a long title can run under them.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitle, titleParams);

        mRight = new TextView(context);
        mRight.setText(R.string.comics_toolbar_search);
        mRight.setTextColor(Color.DKGRAY);
        mRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRight.setGravity(Gravity.CENTER);
        mRight.setPadding(padding, 0, padding, 0);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mRight, rightParams);
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE, applied to the search label only.
     */
    public void setRightIconVisibility(int visibility) {
        mRight.setVisibility(visibility);
    }

    /**
     * The search label has no listener until this is called, so taps on it do nothing before then.
     */
    public void setRightButtonListener(OnClickListener listener) {
        mRight.setOnClickListener(listener);
    }
}
