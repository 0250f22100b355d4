/*
 * Bridges comment events from the CommentsModel singleton to the single ballot detail view: while
 * registered through addObserver, send and delete successes become updateSendCommentText and
 * updateDeleteCommentText calls. deleteObserver must be called when the view is torn down so the
 * singleton no longer reaches it.
 */
package com.nornedex.comics.ballot.myballots.presenter;

import com.nornedex.comics.Event;
import com.nornedex.comics.ballot.comment.CommentsModel;
import com.nornedex.comics.ballot.myballots.delegate.IBallotSingleDetailDelegateView;
import com.nornedex.comics.ui.base.BasePresenter;

import java.util.Observable;
import java.util.Observer;

public class BallotSingleDetailPresenter extends BasePresenter<IBallotSingleDetailDelegateView> implements Observer {

    @Override
    public void update(Observable observable, Object data) {
        // Events with any code other than the two success codes pass through without touching the
        // view.
        Event event = (Event) data;
        if (event.code == CommentsModel.EVENT_SEND_COMMENT_SUCCESS){
            mvpView.updateSendCommentText();
        }else if(event.code == CommentsModel.EVENT_DELETE_COMMENT_SUCCESS){
            mvpView.updateDeleteCommentText();
        }
    }

    public void addObserver() {
        CommentsModel.getInstance().addObserver(this);
    }

    public void deleteObserver(){
        CommentsModel.getInstance().deleteObserver(this);
    }
}
