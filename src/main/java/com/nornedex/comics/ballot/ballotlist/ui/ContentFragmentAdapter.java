package com.nornedex.comics.ballot.ballotlist.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nornedex.comics.ballot.ballotlist.ui.card.BaseCardView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the ballot pager: one card view per page, the timer view last. The views are built by
 * the fragment; this adapter only attaches and detaches them.
 */
public class ContentFragmentAdapter extends PagerAdapter {

    private List<BaseCardView> mCardViews = new ArrayList<>();

    /**
     * Keeps the caller's list by reference.
     */
    public void setData(List<BaseCardView> cardViews) {
        mCardViews = cardViews;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCardViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseCardView cardView = mCardViews.get(position);
        // A card can still hang on its old pager after a reload; it is detached first.
        if (cardView.getParent() != null) {
            ((ViewGroup) cardView.getParent()).removeView(cardView);
        }
        container.addView(cardView);
        return cardView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
