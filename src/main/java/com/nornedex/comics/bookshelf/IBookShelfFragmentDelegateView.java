/*
 * Two things the bookshelf presenter switches: whether the pages swipe and whether the tab bar
 * shows.
 */
package com.nornedex.comics.bookshelf;

import com.nornedex.comics.ui.base.IMvpView;

/**
 * 书架界面要控制改变的内容
 */
public interface IBookShelfFragmentDelegateView extends IMvpView {

    void setViewPagerScrollStatus(boolean mEnableScroll);

    void setTabLayoutVisibleStatus(int status);

}
