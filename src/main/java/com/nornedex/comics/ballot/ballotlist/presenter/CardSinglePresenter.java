/*
 * Drives one ballot card in the same way as CardDoublePresenter, but also highlights the chosen
 * side's title and exposes ltitle, rtitle and btitle. It keeps mBallotContent, the card at
 * mPosition in the shared BallotModel list, and observes that model and the CommentsModel
 * singleton. Setup runs setModel, setPosition and setBallotContent, then addObserver;
 * setVotePostion records the side before a vote so update can credit it. Events for other cards
 * are dropped by comparing indexes with mPosition. Comment events show the CommentsModel total, a
 * vote success raises counts and fills the view, and failure or wrong-time events clear a pending
 * vote with a toast.
 */
package com.nornedex.comics.ballot.ballotlist.presenter;

import android.view.View;

import com.nornedex.comics.Event;
import com.nornedex.comics.R;
import com.nornedex.comics.ballot.ballotlist.BallotModel;
import com.nornedex.comics.ballot.ballotlist.delegate.ICardSingleView;
import com.nornedex.comics.ballot.comment.CommentsModel;
import com.nornedex.comics.pojo.BallotCard;
import com.nornedex.comics.ui.base.BasePresenter;

import java.util.Observable;
import java.util.Observer;

public class CardSinglePresenter extends BasePresenter<ICardSingleView> implements Observer{

    private BallotCard mBallotContent;

    /**
     * Index of this card in the model's card list; ids and cards carried by events are turned into
     * indexes and compared with it.
     */
    private int mPosition;
    /**
     * 0 means no side chosen. The EVENT_BALLOT_VOTE_SUCCESS handler then raises only the total.
     */
    private int mVotePosition = 0;

    private BallotModel mModel;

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

    /**
     * Votes on the given card, but the EVENT_BALLOT_VOTE_SUCCESS handler updates mBallotContent,
     * the card at mPosition.
     */
    public void vote(BallotCard content, String position) {
        mModel.vote(content, position);
    }

    public void setBallotContent(int pos){
        // Must follow setModel; a pos outside the card list throws IndexOutOfBoundsException, and
        // every getter below needs this call first.
        mBallotContent = mModel.getBallotCrads().get(pos);
    }

    @Override
    public void update(Observable o, Object arg) {
        Event event = (Event) arg;
        switch (event.code) {
            case CommentsModel.EVENT_LOAD_COMMENTS_SUCCESS:
                String ballotId = event.comicIds;
                // The returned index comes from the model and is checked against mPosition, so
                // only this card's view is updated.
                int position = updateCommentSum(ballotId);
                if (mPosition == position  && mvpView!=null){
                    int commentSize = CommentsModel.getInstance().getTotalCount();
                    mvpView.setCommentCountText(commentSize+"");
                }
                break;
            case BallotModel.EVENT_BALLOT_VOTE_SUCCESS:
                BallotCard ballotCard = ((BallotCard) event.data);
                // Lookup uses contains and indexOf, so matching depends on BallotCard equality
                // with the card carried by the event.
                if(mModel.getBallotCrads().contains(ballotCard)){
                    int index = mModel.getBallotCrads().indexOf(ballotCard);
                    if(mPosition == index) {
                        mModel.getBallotCrads().get(index).liked = ballotCard.liked;
                        // Only a left vote raises leftVoteNum, and the right side is derived.
                        // Example: 8 votes with 5 left, then a left vote gives 9 and 6, so the
                        // labels read 6票 and 3票.
                        mBallotContent.votesNum++;
                        // -1: voted left, -2: voted right
                        if (mVotePosition == -1) {
                            mBallotContent.leftVoteNum++;
                            mvpView.setRightResultImageStatus(View.GONE);
                            // Only the chosen title is marked; the other side's title is left as
                            // it was.
                            mvpView.setLeftTitleSelectedStatus(true);
                        }
                        if (mVotePosition == -2) {
                            mvpView.setLeftResultImageStatus(View.GONE);
                            mvpView.setRightTitleSelectedStatus(true);
                        }
                        mvpView.onShowToast("投票成功~");
                        mvpView.setLeftTicketsCountText(mBallotContent.leftVoteNum + "票");
                        mvpView.setRightTicketsCountText(mBallotContent.votesNum - mBallotContent.leftVoteNum + "票");
                        mvpView.setTicketsCountText(mBallotContent.votesNum + "");
                        mvpView.setProgress(mBallotContent);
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
                if (mPosition == updateCommentSum(bid)){
                    int commentSize = CommentsModel.getInstance().getTotalCount();
                    mvpView.setCommentCountText(commentSize+"");
                }
                break;
            case BallotModel.EVENT_LOAD_BALLOT_CONTENT_FAILURE_WRONG_TIME:
                // Same guard as the failure branch, but the toast shows the wrong-time message.
                if (mVotePosition != 0 && !mBallotContent.liked) {
                    mVotePosition = 0;
                    mvpView.onShowToast(R.string.common_wrong_time);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both comment branches go through this wrapper to reach the model.
     */
    private int updateCommentSum(String id) {
        return mModel.updateCommentSum(id);
    }

    public void setVotePostion(int pos){
        mVotePosition = pos;
    }

    /**
     * Returns 0 before any side is recorded and after a failure or wrong-time event resets it.
     */
    public int getVotePosition() {
        return mVotePosition;
    }

    public void setPosition(int pos) {
        mPosition = pos;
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

    public String getCardId() {
        return mBallotContent.id;
    }

    public boolean isCardLiked() {
        return mBallotContent.liked;
    }

    public BallotCard getBallotCard(){
        return mBallotContent;
    }

    public String getLeftTitle(){
        return mBallotContent.ltitle;
    }

    public String getRightTitle(){
        return mBallotContent.rtitle;
    }

    public String getBTitle(){
        return mBallotContent.btitle;
    }
}
