/*
 * Serves a fixed list of prebuilt tab grid pages to a ViewPager: a page is added to the container
 * when the pager asks for it and removed when it is destroyed.
 */
package com.nornedex.comics.discover.classify.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nornedex.comics.discover.classify.view.TabGridLayout;

import java.util.List;

/**
 * Pages of category tabs: each page is one TabGridLayout of up to 14 tabs.
 */
public class TabFragmentAdapter extends PagerAdapter {

    /**
     * Held by reference, not copied, so the caller's list sets the page count.
     */
    private List<TabGridLayout> mTabGridLayouts;

    public TabFragmentAdapter(List<TabGridLayout> tabGridLayouts) {
        mTabGridLayouts = tabGridLayouts;
    }

    @Override
    public int getCount() {
        return mTabGridLayouts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a page matches its key only
        // by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TabGridLayout page = mTabGridLayouts.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
