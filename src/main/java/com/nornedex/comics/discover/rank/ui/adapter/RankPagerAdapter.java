/*
 * Pager adapter for rank tabs built from a given list of RankModel. It keeps its own copy of the
 * list, adds one RankComicListFragment per entry with that entry's index, and uses the copied
 * entry's title as the page title. Fragments receive only the index, not the model.
 */
package com.nornedex.comics.discover.rank.ui.adapter;

import android.support.v4.app.FragmentManager;

import com.nornedex.comics.discover.rank.model.RankModel;
import com.nornedex.comics.discover.rank.ui.fragment.RankComicListFragment;
import com.nornedex.comics.ui.adapter.base.AbstractClassifyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RankPagerAdapter extends AbstractClassifyViewPagerAdapter {

	private List<RankModel> mRanks = new ArrayList<RankModel>();

	public RankPagerAdapter(FragmentManager fm, List<RankModel> ranks) {
		super(fm);
		mRanks.addAll(ranks);
		for (int i = 0; i < mRanks.size(); i++) {
			mFragments.add(RankComicListFragment.newInstance(i));
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mRanks.get(position).getTitle();
	}
}
