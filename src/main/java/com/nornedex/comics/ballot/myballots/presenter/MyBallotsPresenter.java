/*
 * Drives the my-ballots list: it owns a MyBollotsModel that loads ballot cards and reports back
 * through BallotLoadListener, and a MyBallotsAdapter built from the model's card list. initModel
 * must run before initBallotsAdapter, which reads the model's cards, and both before load,
 * getSpanSize or any comment event. Load results switch the view between content, no-network and
 * no-data states and set the list footer. Comment events from CommentsModel adjust the model's
 * per-ballot comment totals and redraw the list.
 */
package com.nornedex.comics.ballot.myballots.presenter;

import android.content.Context;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.Event;
import com.nornedex.comics.R;
import com.nornedex.comics.ballot.comment.CommentsModel;
import com.nornedex.comics.ballot.myballots.MyBollotsModel;
import com.nornedex.comics.ballot.myballots.delegate.IMyBallotsDelegateView;
import com.nornedex.comics.ballot.myballots.ui.adapter.MyBallotsAdapter;
import com.nornedex.comics.ui.base.BasePresenter;

import java.util.Observable;
import java.util.Observer;

public class MyBallotsPresenter extends BasePresenter<IMyBallotsDelegateView> implements Observer, MyBollotsModel.BallotLoadListener {
    private MyBollotsModel myBollotsModel;

    private MyBallotsAdapter myBallotsAdapter;

    @Override
    public void update(Observable observable, Object data) {
        // Send successes carry the ballot id in event.comicIds while delete successes carry it in
        // event.bid; the adapter is refreshed after every event, whether or not either code
        // matched.
        Event event = (Event) data;
        if (event.code == CommentsModel.EVENT_SEND_COMMENT_SUCCESS){
            String ballotId = event.comicIds;
            myBollotsModel.updateCommentSum(ballotId, CommentsModel.EVENT_SEND_COMMENT_SUCCESS);
        }
        if (event.code == CommentsModel.EVENT_DELETE_COMMENT_SUCCESS){
            String ballotId = event.bid;
            myBollotsModel.updateCommentSum(ballotId, CommentsModel.EVENT_DELETE_COMMENT_SUCCESS);
        }
        myBallotsAdapter.notifyDataSetChanged();
    }

    public void addObserver() {
        CommentsModel.getInstance().addObserver(this);
    }

    public void deleteObserver(){
        CommentsModel.getInstance().deleteObserver(this);
    }

    public void initModel() {
        myBollotsModel = new MyBollotsModel();
        // Registering this presenter as the listener before load is called lets results reach
        // onLoadSuccess and onLoadFailure.
        myBollotsModel.setmListener(this);
    }

    public void initBallotsAdapter(Context context) {
        myBallotsAdapter = new MyBallotsAdapter(context, myBollotsModel.getBallotCrads());
    }

    /**
     * Delegates to the adapter, so initBallotsAdapter must have run first.
     */
    public int getSpanSize(int pos) {
        return myBallotsAdapter.getSpanSize(pos);
    }


    public MyBallotsAdapter getMyBallotsAdapter() {
        return myBallotsAdapter;
    }

    /**
     * Unlike the end-of-data branch of onLoadSuccess, which turns the footer off, this turns it on
     * and sets the no-more-data message on the adapter.
     */
    public void showNoMoreData() {
        myBallotsAdapter.enableFooter(true);
        myBallotsAdapter.onMessage(ComicsApplication.getInstance().getResources().getString(R.string.common_no_more_data));
    }

    @Override
    public void onLoadSuccess(int startPosition, int count) {
        if (mvpView != null) {
            mvpView.showContentView();
        }

        myBallotsAdapter.notifyItemRangeInserted(startPosition, count);
        // The footer stays on only while more data remains and at least 4 cards are loaded; for
        // example, 3 cards with more still to come take the else branch, turning the footer off
        // and setting the no-more-data message.
        if (!myBollotsModel.noMoreData() && myBollotsModel.getBallotCrads().size() >= 4) {
            myBallotsAdapter.enableFooter(true);
        } else {
            myBallotsAdapter.enableFooter(false);
            myBallotsAdapter.onMessage(ComicsApplication.getInstance().getResources().getString(R.string.common_no_more_data));
        }
    }

    @Override
    public void onLoadFailure(int errorCode) {
        // With cards already listed, a failure only raises a toast and keeps the list; with none,
        // the whole screen switches to an error state chosen by errorCode.
        if (myBollotsModel.getBallotCrads().size() > 0) {
            if (mvpView != null) {
                mvpView.onShowToast("加载失败!");
            }
        } else if (mvpView != null) {
            // 3: no network
            if (errorCode == 3) {
                mvpView.showNoNetView();
            } else {
                mvpView.showNoDataView();
            }
        }
    }

    public void load() {
        // Results come back through the listener callbacks registered in initModel.
        myBollotsModel.load();
    }

    public boolean isNoMoreData() {
        return myBollotsModel.noMoreData();
    }
}
