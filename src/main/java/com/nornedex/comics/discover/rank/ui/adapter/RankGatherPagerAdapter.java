/*
 * Pager adapter for the rank tabs, whose count and titles come from the shared HomeModel instance.
 * The constructor adds one RankComicListFragment per rank category, passing index i, and
 * getPageTitle reads the title of the rank model at that same index.
 */
package com.nornedex.comics.discover.rank.ui.adapter;

import android.support.v4.app.FragmentManager;

import com.nornedex.comics.discover.rank.ui.fragment.RankComicListFragment;
import com.nornedex.comics.home.HomeModel;
import com.nornedex.comics.ui.adapter.base.AbstractClassifyViewPagerAdapter;

public class RankGatherPagerAdapter extends AbstractClassifyViewPagerAdapter{
	
	public RankGatherPagerAdapter(FragmentManager fm) {
		super(fm);
		for (int i = 0; i < HomeModel.getInstance().getRankCateCount(); i++) {
			mFragments.add(RankComicListFragment.newInstance(i));
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return HomeModel.getInstance().getRankModel(position).getTitle();
	}
}
