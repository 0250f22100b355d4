/*
 * Pager adapter for the bookshelf tabs that hands the given list of tab fragments to the base
 * adapter through its inherited mFragments field.
 */
package com.nornedex.comics.bookshelf;

import android.support.v4.app.FragmentManager;

import com.nornedex.comics.ui.adapter.base.AbstractWidgetViewPagerAdapter;
import com.nornedex.comics.ui.base.BaseTabFragment;

import java.util.List;

public class BookShelfAdapter extends AbstractWidgetViewPagerAdapter {

    public BookShelfAdapter(FragmentManager fm, List<BaseTabFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }
}
