/*
 * Feeds a ViewPager from mFragments: the page count is the list size and page n is the nth
 * fragment, so subclasses must fill the list before the pager asks for pages.
 */
package com.nornedex.comics.ui.adapter.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over the fragments a subclass puts in mFragments; subclasses give the titles.
 */
public abstract class AbstractClassifyViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Starts empty rather than null, so getCount is 0 until a subclass adds fragments.
     */
    protected List<Fragment> mFragments = new ArrayList<>();

    public AbstractClassifyViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
