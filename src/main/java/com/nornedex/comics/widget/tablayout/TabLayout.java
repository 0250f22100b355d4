package com.nornedex.comics.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The bookshelf's tab strip: the design-library TabLayout, titled from the pager's page titles by
 * setupWithViewPager.
 */
public class TabLayout extends android.support.design.widget.TabLayout {

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
