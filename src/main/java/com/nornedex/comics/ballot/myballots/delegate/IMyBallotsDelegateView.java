/*
 * Screen states MyBallotsPresenter switches between: no network, no data, or loaded content.
 */
package com.nornedex.comics.ballot.myballots.delegate;

import com.nornedex.comics.ui.base.IMvpView;

public interface IMyBallotsDelegateView extends IMvpView{
    void showNoNetView();
    void showNoDataView();
    void showContentView();
}
