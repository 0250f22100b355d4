/*
 * Pages are the BaseTabFragments in mFragments, and each fragment also supplies its tab title. The
 * list starts null and a subclass assigns it.
 */
package com.nornedex.comics.ui.adapter.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nornedex.comics.ui.base.BaseTabFragment;

import java.util.List;

/**
 * Pager over tab fragments; each page's title is its fragment's getTitle().
 */
public abstract class AbstractWidgetViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * While it is null getCount returns 0, so the pager never calls getItem or getPageTitle before
     * a subclass assigns the list.
     */
    protected List<BaseTabFragment> mFragments;

    public AbstractWidgetViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Each title is read at the same position, so titles always follow the fragment order.
        return mFragments.get(position).getTitle();
    }
}
