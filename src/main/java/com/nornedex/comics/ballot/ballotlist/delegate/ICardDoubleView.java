/*
 * CardDoublePresenter draws a two-sided ballot card through these calls after votes and comment
 * changes; result images take android.view.View visibility values such as View.GONE.
 */
package com.nornedex.comics.ballot.ballotlist.delegate;

import com.nornedex.comics.pojo.BallotCard;
import com.nornedex.comics.ui.base.IMvpView;

public interface ICardDoubleView extends IMvpView {
    void onShowResultView();
    void setLeftResultImageStatus(int visibility);
    void setRightResultImageStatus(int visibility);
    void setCommentCountText(String commentNum);
    /**
     * CardDoublePresenter passes a vote count followed by 票 here, not a percentage.
     */
    void setLeftTicketCountText(String percent);
    void setRightTicketCountText(String percent);
    void setProgressData(BallotCard content);
    void setTicketCountText(String totalNum);
}
