package com.nornedex.comics.discover.classify.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.nornedex.comics.ui.base.BaseTabFragment;

/**
 * 懒加载Fragment: a tab inside a ViewPager that reports when it first becomes visible and every
 * time its visibility changes, so data loads only once the user actually opens the tab.
 * setUserVisibleHint may come before the view exists; the report then waits for onViewCreated.
 */
public abstract class LazyFragment extends BaseTabFragment {

    private View mRootView;
    private boolean isFirstVisible = true;
    private boolean isFragmentVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mRootView == null) {
            return;
        }
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onFragmentFirstVisible();
            }
            isFragmentVisible = true;
            onFragmentVisibleChange(true);
        } else if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mRootView == null) {
            mRootView = view;
            if (getUserVisibleHint()) {
                if (isFirstVisible) {
                    isFirstVisible = false;
                    onFragmentFirstVisible();
                }
                isFragmentVisible = true;
                onFragmentVisibleChange(true);
            }
        }
    }

    /**
     * true makes the next time the tab is shown count as the first again, so it reloads then.
     */
    public void setFirstVisible(boolean firstVisible) {
        isFirstVisible = firstVisible;
    }

    /**
     * Called each time the tab is shown (true) or hidden (false).
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    /**
     * Called the first time the tab is shown, and again after setFirstVisible(true).
     */
    protected void onFragmentFirstVisible() {
    }
}
