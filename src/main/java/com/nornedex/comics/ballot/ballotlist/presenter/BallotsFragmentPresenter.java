/*
 * Connects the ballot list fragment to a BallotModel it creates and to the shared UserModel,
 * observing both. initModule must run first: it builds the model, registers for its events and
 * starts the first load, and deleteObserver unregisters from both. update turns each Event code
 * into view calls: content shown on success, no-network or no-data states on failure, the login
 * screen when the session is gone, or a reload. A login or logout makes the model reload. Card and
 * timer views are handed this same model instance through setCardViewModel and setTimerViewModel,
 * so every card reads one model.
 */
package com.nornedex.comics.ballot.ballotlist.presenter;

import com.nornedex.comics.Event;
import com.nornedex.comics.R;
import com.nornedex.comics.ballot.ballotlist.BallotModel;
import com.nornedex.comics.ballot.ballotlist.delegate.IBallotsView;
import com.nornedex.comics.ballot.ballotlist.ui.card.BaseCardView;
import com.nornedex.comics.ballot.ballotlist.ui.card.TimerView;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.pojo.BallotCard;
import com.nornedex.comics.ui.base.BasePresenter;

import java.util.Observable;
import java.util.Observer;

public class BallotsFragmentPresenter extends BasePresenter<IBallotsView> implements Observer {
    /**
     * Message codes the view gets through sendMessageDelayed: LOADING_SUCCESS 500 ms after content
     * loads, VOTE_SUCCESS 800 ms after a vote succeeds.
     */
    public static final int LOADING_SUCCESS = -1;
    public static final int VOTE_SUCCESS = -2;

    private BallotModel mModel;

    private boolean mIsReload;

    @Override
    public void update(Observable o, Object arg) {
        // Each observed Observable must pass an Event as arg; anything else makes this cast throw
        // ClassCastException.
        Event event = (Event) arg;
        switch (event.code) {
            case BallotModel.EVENT_LOAD_BALLOT_CONTENT_SUCCESS:
                // The list is filled before the content view is shown and before the first page is
                // selected.
                mvpView.setUpDatas();
                mvpView.sendMessageDelayed(LOADING_SUCCESS, 500);
                mvpView.showContentView();
                mvpView.setCurrentItem(0);
                break;
            case BallotModel.EVENT_LOAD_BALLOT_CONTENT_FAILURE:
                mvpView.showNoNetView();
                break;
            case BallotModel.EVENT_LOAD_BALLOT_CONTENT_NO_DATA:
                mvpView.showNoDataView();
                break;
            case BallotModel.EVENT_LOAD_BALLOT_CONTENT_FAILURE_WRONG_TIME:
                mvpView.showNoDataView();
                mvpView.onShowToast(R.string.common_wrong_time);
                break;
            case BallotModel.EVENT_BALLOT_VOTE_SUCCESS:
                mvpView.setCurrentPageStatus();
                mvpView.sendMessageDelayed(VOTE_SUCCESS, 800);
                break;
            // The server no longer knows the session: the user logs in again. A failed vote is
            // answered by the card that voted.
            case BallotModel.EVENT_BALLOT_VOTE_FAILED_UNLOGIN:
                mvpView.startAccountActivity();
                break;
            case BallotModel.EVENT_RELOAD_BALLOT_CONTENT:
                mIsReload = true;
                mvpView.reLoadView();
                break;
            case UserModel.EVENT_USER_LOGIN_SUCCESS:
            case UserModel.EVENT_USER_LOGOUT_SUCCESS:
                mModel.reLoad();
                break;
            default:
                break;
        }
    }

    public BallotCard getBallotCardInPos(int pos){
        // Throws IndexOutOfBoundsException when pos is outside the model's card list, as
        // getBallotCard does.
        return mModel.getBallotCrads().get(pos);
    }

    /**
     * Every other method here dereferences mModel, so this has to run first.
     */
    public void initModule() {
        mModel = new BallotModel();
        mModel.addObserver(this);
        UserModel.getInstance().addObserver(this);
        mModel.load();
    }

    public int getBallotCardSize() {
        return mModel.getBallotCrads().size();
    }

    public BallotCard getBallotCard(int position) {
        return mModel.getBallotCrads().get(position);
    }

    public void deleteObserver() {
        mModel.deleteObserver(this);
        UserModel.getInstance().deleteObserver(this);
    }

    public void load() {
        mModel.load();
    }

    public void reLoad() {
        mModel.reLoad();
    }

    public void clear() {
        mModel.clear();
    }

    public void setTimerViewModel(TimerView timerView) {
        timerView.setDatas(mModel);
    }

    public void setCardViewModel(BaseCardView baseCardView, int pos) {
        baseCardView.setModel(mModel, pos);
    }
}
