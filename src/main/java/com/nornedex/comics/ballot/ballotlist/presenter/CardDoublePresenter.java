/*
 * Drives one two-sided ballot card: it holds the card at mPosition in the shared BallotModel list
 * and observes both that model and the CommentsModel singleton. Setup runs setModel, then
 * setPosition and setBallotContent, then addObserver; setVotePosition must record the chosen side
 * before vote, because the success event only carries the card. On a vote success for its own card
 * it raises the local counts and pushes new labels, progress and result images to the view.
 * Comment load or delete events refresh the comment count when the model maps the ballot id to
 * this card's position. Every card presenter registered on the shared models hears every event, so
 * handlers first check that the event concerns this card.
 */
package com.nornedex.comics.ballot.ballotlist.presenter;

import android.view.View;

import com.nornedex.comics.Event;
import com.nornedex.comics.R;
import com.nornedex.comics.ballot.ballotlist.BallotModel;
import com.nornedex.comics.ballot.ballotlist.delegate.ICardDoubleView;
import com.nornedex.comics.ballot.comment.CommentsModel;
import com.nornedex.comics.pojo.BallotCard;
import com.nornedex.comics.ui.base.BasePresenter;

import java.util.Observable;
import java.util.Observer;

public class CardDoublePresenter extends BasePresenter<ICardDoubleView> implements Observer{

    private BallotCard mBallotContent;

    private BallotModel mModel;

    /**
     * Index of this card in the model's card list; ids and cards carried by events are turned into
     * indexes and compared with it.
     */
    private int mPosition;
    /**
     * Stays 0 until setVotePosition runs; the failure and wrong-time handlers act only while it is
     * nonzero and then reset it to 0, which lets the user vote again.
     */
    private int mVotePosition;

    /**
     * setModel must be called first. deleteObserver detaches from both models.
     */
    public void addObserver() {
        mModel.addObserver(this);
        CommentsModel.getInstance().addObserver(this);
    }

    public void deleteObserver() {
        mModel.deleteObserver(this);
        CommentsModel.getInstance().deleteObserver(this);
    }

    public void setModel(BallotModel model) {
        mModel = model;
    }

    public void setPosition(int pos) {
        mPosition = pos;
    }

    public void setBallotContent(int pos){
        // Must follow setModel; a pos outside the card list throws IndexOutOfBoundsException.
        mBallotContent = mModel.getBallotCrads().get(pos);
    }

    @Override
    public void update(Observable o, Object arg) {
        Event event = (Event) arg;
        switch (event.code) {
            case CommentsModel.EVENT_LOAD_COMMENTS_SUCCESS:
                String ballotId = event.comicIds;
                // The model returns a card index for the ballot id; matching it against mPosition
                // keeps other cards from taking this count, which is the CommentsModel total
                // rather than commentsNum.
                int position = mModel.updateCommentSum(ballotId);
                if (mPosition == position  && mvpView!=null){
                    int commentSize = CommentsModel.getInstance().getTotalCount();
                    mvpView.setCommentCountText(commentSize+"");
                }
                break;
            case BallotModel.EVENT_LOAD_BALLOT_CONTENT_FAILURE_WRONG_TIME:
                if (mVotePosition != 0 && !mBallotContent.liked) {
                    mVotePosition = 0;
                    mvpView.onShowToast(R.string.common_wrong_time);
                }
                break;
            case BallotModel.EVENT_BALLOT_VOTE_SUCCESS:
                BallotCard ballotCard = ((BallotCard) event.data);
                // Lookup uses contains and indexOf, so matching depends on BallotCard equality
                // with the card carried by the event.
                if(mModel.getBallotCrads().contains(ballotCard)){
                    int index = mModel.getBallotCrads().indexOf(ballotCard);
                    if(mPosition == index){
                        mModel.getBallotCrads().get(index).liked = ballotCard.liked;

                        // The total rises on every success, but only a left vote raises
                        // leftVoteNum; the right side is derived as votesNum minus leftVoteNum.
                        // Example: 10 votes with 4 left, then a right vote gives 11 and 4, so the
                        // labels read 4票 and 7票 with a total of 11.
                        mBallotContent.votesNum++;
                        // -1: voted left, -2: voted right
                        if (mVotePosition == -1) {
                            mBallotContent.leftVoteNum++;
                            mvpView.setRightResultImageStatus(View.GONE);
                        }
                        if (mVotePosition == -2) {
                            mvpView.setLeftResultImageStatus(View.GONE);
                        }
                        mvpView.onShowToast("投票成功~");
                        mvpView.setLeftTicketCountText(mBallotContent.leftVoteNum + "票");
                        mvpView.setRightTicketCountText(mBallotContent.votesNum - mBallotContent.leftVoteNum  + "票");
                        mvpView.setTicketCountText(mBallotContent.votesNum + "");
                        mvpView.setProgressData(mBallotContent);
                        mvpView.onShowResultView();
                    }
                }
                break;
            case BallotModel.EVENT_BALLOT_VOTE_FAILED:
                // Only the card with a vote in flight answers, and it may vote again.
                if (mVotePosition != 0 && !mBallotContent.liked) {
                    mVotePosition = 0;
                    mvpView.onShowToast(R.string.common_network_err);
                }
                break;
            case CommentsModel.EVENT_DELETE_COMMENT_SUCCESS:
                String bid = event.bid;
                // Unlike the EVENT_LOAD_COMMENTS_SUCCESS branch, this one calls mvpView without a null
                // check.
                if (mPosition == mModel.updateCommentSum(bid)){
                    int commentSize = CommentsModel.getInstance().getTotalCount();
                    mvpView.setCommentCountText(commentSize+"");
                }
                break;
            default:
                break;
        }
    }

    /**
     * These getters dereference mBallotContent, so they throw NullPointerException until
     * setBallotContent has run.
     */
    public int getCardVotesNum() {
        return mBallotContent.votesNum;
    }

    public int getCardLeftVotesNum() {
        return mBallotContent.leftVoteNum;
    }

    public int getCardCommentsNum() {
        return mBallotContent.commentsNum;
    }

    public String getCardPosition() {
        return mBallotContent.position;
    }

    public String getCardTitle() {
        return mBallotContent.title;
    }

    public String getCardLeftImageUrl() {
        return mBallotContent.leftImageUrl;
    }

    public String getCardRightImageUrl() {
        return mBallotContent.rightImageUrl;
    }

    public String getCardId() {
        return mBallotContent.id;
    }

    public boolean isCardLiked() {
        return mBallotContent.liked;
    }

    public BallotCard getBallotCard(){
        return mBallotContent;
    }

    public void vote(String pos) {
        mModel.vote(mBallotContent, pos);
    }

    /**
     * -1 means left and -2 means right. Any other value credits neither side in the
     * EVENT_BALLOT_VOTE_SUCCESS handler.
     */
    public void setVotePosition(int pos){
        mVotePosition = pos;
    }

}
