/*
 * Holds the ballot list and countdown loaded from the server and reports each outcome to
 * registered observers as an Event carrying one of the codes declared here. load fetches the list
 * asynchronously, with isLoading keeping a second request from starting while one is in flight.
 * vote posts one vote and maps the server's result code to a success, not-logged-in, wrong-time or
 * failure event. The card list is owned by this model and handed out directly, so observers read
 * it after a success event; reLoad empties it and sends a reload event.
 */
package com.nornedex.comics.ballot.ballotlist;

import com.nornedex.comics.Config;
import com.nornedex.comics.Event;
import com.nornedex.comics.http.ApiRequest;
import com.nornedex.comics.http.ApiService;
import com.nornedex.comics.http.response.ApiBallotResponse;
import com.nornedex.comics.http.response.ApiResultResponse;
import com.nornedex.comics.pojo.BallotCard;
import com.nornedex.comics.pojo.CountDown;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能描述：投票列表数据管理
 */
public class BallotModel extends Observable {
    /**
     * Event codes delivered to observers; load, vote and reload outcomes each use their own code
     * from this range.
     */
    public static final int EVENT_LOAD_BALLOT_CONTENT_SUCCESS = 8001;
    public static final int EVENT_LOAD_BALLOT_CONTENT_FAILURE = 8002;
    public static final int EVENT_LOAD_BALLOT_CONTENT_NO_DATA = 8003;
    public static final int EVENT_LOAD_BALLOT_CONTENT_FAILURE_WRONG_TIME = 8004;
    public static final int EVENT_BALLOT_VOTE_SUCCESS = 8005;
    public static final int EVENT_BALLOT_VOTE_FAILED = 8006;
    public static final int EVENT_BALLOT_VOTE_FAILED_UNLOGIN = 8007;
    public static final int EVENT_RELOAD_BALLOT_CONTENT = 8008;
    public static final int EVENT_RELOAD_BALLOT_CONTENT_SUCCESS = 8009;

    private List<BallotCard> mBallotCards = new ArrayList<BallotCard>();
    private boolean isLoading = false;
    private boolean isReload = false;
    public CountDown mCountDown;

    /**
     * Returns the live list rather than a copy, so callers see later clear and reload changes.
     */
    public List<BallotCard> getBallotCrads() {
        return mBallotCards;
    }

    /**
     * 请求投票列表
     */
    public void load() {
        // Calls made while a request is pending are dropped without any event.
        if (!isLoading) {
            isLoading = true;
            ApiRequest.getInstance()
                    .create(ApiService.class)
                    .loadBallots(Config.getUrlLoadBallots())
                    .enqueue(new Callback<ApiBallotResponse>() {
                        @Override
                        public void onResponse(Call<ApiBallotResponse> call, Response<ApiBallotResponse> response) {
                            // Reset before the body is inspected so every response path, including
                            // failures, allows the next load.
                            isLoading = false;
                            ApiBallotResponse resp = response.body();

                            if (response.isSuccessful() && resp != null) {
                                switch (resp.code) {
                                    case 200:
                                        // No-data is reported only when the server list is empty
                                        // and nothing is cached; an empty list with cards already
                                        // held goes to the else branch, which clears them and
                                        // reports success with an empty list. A null list keeps
                                        // the old cards and sends no event, though the countdown
                                        // is still replaced.
                                        if (resp.data.list != null && resp.data.list.isEmpty() && mBallotCards.isEmpty()) {
                                            // setChanged must precede each notifyObservers, since
                                            // java.util.Observable skips notification when its
                                            // changed flag is not set.
                                            setChanged();
                                            notifyObservers(new Event(EVENT_LOAD_BALLOT_CONTENT_NO_DATA));
                                            isLoading = false;
                                        } else {
                                            mCountDown = resp.data.down;
                                            if (mBallotCards == null) {
                                                mBallotCards = new ArrayList<BallotCard>();
                                            }
                                            if (resp.data.list != null) {
                                                mBallotCards.clear();
                                                mBallotCards.addAll(resp.data.list);
                                                setChanged();
                                                notifyObservers(new Event(EVENT_LOAD_BALLOT_CONTENT_SUCCESS));
                                            }

                                        }
                                        break;
                                    // Any server code other than 200 is treated as a load failure.
                                    default:
                                        setChanged();
                                        notifyObservers(new Event(EVENT_LOAD_BALLOT_CONTENT_FAILURE));
                                        break;
                                }

                            } else {
                                setChanged();
                                notifyObservers(new Event(EVENT_LOAD_BALLOT_CONTENT_FAILURE));
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiBallotResponse> call, Throwable t) {
                            isLoading = false;
                            setChanged();
                            notifyObservers(new Event(EVENT_LOAD_BALLOT_CONTENT_FAILURE));
                        }
                    });
        }
    }



    /**
     * 投票接口
     *
     * @param ballotCard
     * @param position
     */
    public void vote(final BallotCard ballotCard, String position) {
        // The card id and the caller's position string are sent; the card object itself is passed
        // on so the success path can mark it.
        ApiRequest.getInstance().create(ApiService.class)
                .vote(Config.getUrlVote(), ballotCard.id, position)
                .enqueue(new Callback<ApiResultResponse>() {
                    @Override
                    public void onResponse(Call<ApiResultResponse> call, Response<ApiResultResponse> response) {
                        onActionVoteOnResponse(response, ballotCard);
                    }

                    @Override
                    public void onFailure(Call<ApiResultResponse> call, Throwable t) {
                        onActionVoteFailure();
                    }
                });
    }

    private void onActionVoteOnResponse(Response<ApiResultResponse> response, BallotCard ballotCard) {
        ApiResultResponse resp = response.body();

        if (response.isSuccessful() && resp != null) {

            // Code 403 means the user is not logged in and 441 that voting is outside its time
            // window; 400 sends no event, and any other code or an HTTP error counts as a vote
            // failure.
            switch (resp.code) {
                case 200:
                    onVoteSuccess(ballotCard);
                    break;
                case 403:
                    onActionVoteFailureUnlogin();
                    break;
                case 441:
                    onActionFailureWrongTime();
                    break;
                case 400:
                    break;
                default:
                    onActionVoteFailure();
                    break;
            }

        } else {
            onActionVoteFailure();
        }
    }

    /**
     * 投票成功
     *
     * @param ballotCard 投票item
     */
    private void onVoteSuccess(BallotCard ballotCard) {
        // The card is changed in place, so if it came from getBallotCrads the held list reflects
        // the vote before observers receive it in the event.
        ballotCard.liked = true;
        setChanged();
        notifyObservers(new Event(EVENT_BALLOT_VOTE_SUCCESS, ballotCard));
    }

    /**
     * 投票不在时间内
     */
    private void onActionFailureWrongTime() {
        // Uses the load-content wrong-time code even though it is raised from a vote response.
        setChanged();
        notifyObservers(new Event(EVENT_LOAD_BALLOT_CONTENT_FAILURE_WRONG_TIME));
    }

    /**
     * 投票失败
     */
    private void onActionVoteFailure() {
        setChanged();
        notifyObservers(new Event(EVENT_BALLOT_VOTE_FAILED));
    }

    /**
     * 用户未登陆投票
     */
    private void onActionVoteFailureUnlogin() {
        setChanged();
        notifyObservers(new Event(EVENT_BALLOT_VOTE_FAILED_UNLOGIN));
    }

    public CountDown getCountDown(){
       return mCountDown;
    }

    public void clear() {
        mBallotCards.clear();
    }

    /**
     * Empties the cards, sets isReload and notifies with EVENT_RELOAD_BALLOT_CONTENT; it does not
     * start a request itself.
     */
    public void reLoad(){
        mBallotCards.clear();
        isReload = true;
        setChanged();
        notifyObservers(new Event(EVENT_RELOAD_BALLOT_CONTENT));
    }

    /**
     * Linear search for the first card whose id equals the given id, returning its index or -1;
     * for cards with ids a, b, c and id b it returns 1. Every card id must be non-null.
     */
    public int updateCommentSum(String id) {
        int position = -1;
        for (int i = 0; i < mBallotCards.size(); i++) {
            if (mBallotCards.get(i).id.equals(id)) {

                position = i;
                break;
            }
        }
        return position;
    }
}
