/*
 * CardSinglePresenter draws a ballot card through these calls after votes and comment changes, and
 * marks the chosen side's title; visibility arguments are android.view.View constants.
 */
package com.nornedex.comics.ballot.ballotlist.delegate;

import com.nornedex.comics.pojo.BallotCard;
import com.nornedex.comics.ui.base.IMvpView;

public interface ICardSingleView extends IMvpView {
    void setLeftResultImageStatus(int visibility);
    void setRightResultImageStatus(int visibility);
    void onShowResultView();
    /**
     * CardSinglePresenter calls these with true for the side that was just voted on.
     */
    void setLeftTitleSelectedStatus(boolean isSelected);
    void setRightTitleSelectedStatus(boolean isSelected);
    void setCommentCountText(String commentNum);
    void setLeftTicketsCountText(String percent);
    void setRightTicketsCountText(String percent);
    void setProgress(BallotCard content);
    void setTicketsCountText(String totalNum);
}
