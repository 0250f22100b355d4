/*
 * Hands a ViewPager the fragments of the given list, position i being entry i; the list is kept,
 * not copied, so its size is the page count.
 */
package com.nornedex.comics.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nornedex.comics.ui.BaseMainFragment;

import java.util.List;

/**
 * The four home tabs, in the order HomeActivity adds them.
 */
public class HomeAdapter extends FragmentPagerAdapter {
    private List<BaseMainFragment> mFragments;

    public HomeAdapter(FragmentManager fm, List<BaseMainFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Asked for a position only until that fragment has been added; afterwards the
        // FragmentManager supplies the attached one.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
