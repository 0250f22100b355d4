/*
 * Pairs a list of category fragments with their CategoryModel entries for a view pager, reading
 * each tab title from the model at the same index. Both lists are copied in at construction. A
 * position with no matching category makes getPageTitle throw IndexOutOfBoundsException.
 */
package com.nornedex.comics.discover.classify.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.nornedex.comics.discover.classify.model.CategoryModel;
import com.nornedex.comics.ui.adapter.base.AbstractClassifyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends AbstractClassifyViewPagerAdapter {
    private List<CategoryModel> mCategories = new ArrayList<>();

    public CategoryPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<CategoryModel> categoryModels) {
        super(fm);
        mCategories.addAll(categoryModels);
        mFragments.addAll(fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mCategories.get(position).getTitle();
    }
}
