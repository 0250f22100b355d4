/*
 * Loads ballot cards page by page through Retrofit and appends each page to one list. mUrl starts
 * at the configured first page and is replaced by the server's next link after each non-empty
 * page; noMoreData reports when that link is empty. load only sends a request when none is in
 * flight. Results reach a single BallotLoadListener either as an appended range or as a failure
 * code: 3 for no network, 2 for a transport failure, 1 for an empty page, and otherwise the server
 * or HTTP code.
 */
package com.nornedex.comics.ballot.myballots;

import android.text.TextUtils;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.Config;
import com.nornedex.comics.ballot.comment.CommentsModel;
import com.nornedex.comics.http.ApiRequest;
import com.nornedex.comics.http.ApiService;
import com.nornedex.comics.http.response.ApiBallotResponse;
import com.nornedex.comics.pojo.BallotCard;
import com.nornedex.comics.utils.MXNetStatusUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyBollotsModel {

    /**
     * Must be set before load is called while offline, because that branch calls it without a null
     * check.
     */
    private BallotLoadListener mListener;

    private String mUrl = Config.getMyBallotsUrl();
    private List<BallotCard> mBallotCards = new ArrayList<>();
    private boolean isLoading = false;

    public MyBollotsModel() {
    }

    public interface BallotLoadListener {
        void onLoadSuccess(int start, int count);

        void onLoadFailure(int code);
    }

    public void setmListener(BallotLoadListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Returns the list itself, so callers see the cards that later pages append.
     */
    public List<BallotCard> getBallotCrads() {
        return mBallotCards;
    }

    public void load() {
        // Offline is reported even while a request is running, and the in-flight flag is left
        // unchanged.
        if (MXNetStatusUtils.inNoNetworkStatus(ComicsApplication.getInstance())) {
            mListener.onLoadFailure(3);
        } else if (!isLoading) {
            isLoading = true;
            sendRequest();
        }
    }

    private void sendRequest() {
        ApiService service = ApiRequest.getInstance().create(ApiService.class);
        service.loadBallots(mUrl).enqueue(new Callback<ApiBallotResponse>() {
            @Override
            public void onResponse(Call<ApiBallotResponse> call, Response<ApiBallotResponse> response) {
                // Cleared before any listener call, so a listener can start the next load from
                // inside its callback.
                isLoading = false;
                if (mListener != null) {
                    ApiBallotResponse resp = response.body();
                    // An unsuccessful HTTP status or an empty body reports the HTTP status code as
                    // the failure code.
                    if (response.isSuccessful() && resp != null) {
                        switch (resp.code) {
                            case 200:
                                if (resp.data.list == null || resp.data.list.isEmpty()) {
                                    // mUrl is not advanced here, so the next load requests the
                                    // same page again.
                                    mListener.onLoadFailure(1);
                                } else {
                                    // Example: with 20 cards held and a page of 10, the listener
                                    // gets onLoadSuccess(20, 10) and the new cards sit at indexes
                                    // 20 to 29.
                                    int startPosition = mBallotCards.size();
                                    mBallotCards.addAll(resp.data.list);
                                    mUrl = resp.data.meta.next;
                                    mListener.onLoadSuccess(startPosition, resp.data.list.size());
                                }
                                break;
                            default:
                                mListener.onLoadFailure(resp.code);
                                break;
                        }
                    } else {
                        mListener.onLoadFailure(response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiBallotResponse> call, Throwable t) {
                isLoading = false;
                if (mListener != null) {
                    mListener.onLoadFailure(2);
                }
            }
        });
    }

    /**
     * 更新辩论列表中的评论数量
     */

    public int updateCommentSum(String ballotId, int code) {
        // Returns the index of the first card with that id, or -1 if none.
        // CommentsModel.EVENT_DELETE_COMMENT_SUCCESS decrements its count, and any other code
        // increments it.
        int index = -1;
        int count = mBallotCards.size();
        for (int i = 0; i < count; i++) {
            if (mBallotCards.get(i).id.equals(ballotId)) {
                if (code == CommentsModel.EVENT_DELETE_COMMENT_SUCCESS) {
                    mBallotCards.get(i).commentsNum--;
                } else {
                    mBallotCards.get(i).commentsNum++;
                }
                // Only the first matching card is changed, even if ids repeat.
                return i;
            }
        }
        return index;
    }

    /**
     * Before any load this depends on the configured URL; after a page, it is true once that
     * page's next link was null or empty.
     */
    public boolean noMoreData() {
        return TextUtils.isEmpty(mUrl);
    }

}
