/*
 * Comment-count refresh callbacks that BallotDetailPresenter invokes on its attached screen.
 */
package com.nornedex.comics.ballot.myballots.delegate;

import com.nornedex.comics.ui.base.IMvpView;

public interface IBallotDetailDelegateView extends IMvpView{
    void updateSendCommentText();
    void updateDeleteCommentText();
}
