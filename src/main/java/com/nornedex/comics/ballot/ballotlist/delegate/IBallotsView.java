/*
 * The ballot list screen exposes these calls so BallotsFragmentPresenter can switch between its
 * content, no-network and no-data states, move pages, post delayed messages and open login.
 */
package com.nornedex.comics.ballot.ballotlist.delegate;

import com.nornedex.comics.ui.base.IMvpView;

public interface IBallotsView extends IMvpView {
    void setUpDatas();
    void setCurrentItem(int position);
    void showContentView();
    void showNoNetView();
    void showNoDataView();
    void sendMessageDelayed(int what, long delayMillis);
    void setCurrentPageStatus();
    void reLoadView();
    void startAccountActivity();
}
