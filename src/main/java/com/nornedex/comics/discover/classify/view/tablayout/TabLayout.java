package com.nornedex.comics.discover.classify.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 榜单页的Tab栏: one tab per page of the ViewPager given to setupWithViewPager, titled by the
 * adapter's page titles.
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
