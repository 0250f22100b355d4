/*
 * Holds a single, shared, paged list of comments and runs the comment network actions: load, add,
 * like, unlike and delete. Each action is an async Retrofit call, and every result is reported to
 * java.util.Observable observers as an Event that carries one of the codes below. Paging goes
 * through mUrl: it starts at the configured URL, is replaced by each response's meta.next, and
 * once it is empty load() does nothing until clear() resets it. A like attempted while logged out
 * is kept in mPendingComment, so continueLike can retry it.
 */
package com.nornedex.comics.ballot.comment;

import android.text.TextUtils;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.Config;
import com.nornedex.comics.Event;
import com.nornedex.comics.http.ApiRequest;
import com.nornedex.comics.http.ApiService;
import com.nornedex.comics.http.response.ApiCommentResponse;
import com.nornedex.comics.http.response.ApiResultResponse;
import com.nornedex.comics.pojo.Comment;
import com.nornedex.comics.utils.MXNetStatusUtils;
import com.jalmelio.account.AccountFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentsModel extends Observable implements Serializable {
    public static final int EVENT_LOAD_COMMENTS_SUCCESS = 7001;
    public static final int EVENT_LOAD_COMMENTS_FAILURE = 7002;
    public static final int EVENT_LOAD_COMMENTS_FAILURE_WRONG_TIME = 7003;
    public static final int EVENT_LOAD_COMMENTS_NO_DATA = 7004;
    public static final int EVENT_LOAD_COMMENTS_NO_MORE_DATA = 7005;

    public static final int EVENT_SEND_COMMENT_SUCCESS = 7006;
    public static final int EVENT_SEND_COMMENT_FAILURE = 7007;
    public static final int EVENT_SEND_COMMENT_FAILURE_UNLOGIN = 7008;
    public static final int EVENT_SEND_COMMENT_FAILURE_WRONG_TIME = 7009;

    public static final int EVENT_ADD_COMMENT_LIKED_SUCCESS = 70010;
    public static final int EVENT_ADD_COMMENT_LIKED_FAILURE = 70011;
    public static final int EVENT_ADD_COMMENT_LIKED_FAILURE_HASLIKED = 70012;
    public static final int EVENT_ADD_COMMENT_LIKED_FAILURE_UNLOGIN = 70013;

    public static final int EVENT_ADD_COMMENT_UNLIKED_SUCCESS = 70014;
    public static final int EVENT_ADD_COMMENT_UNLIKED_FAILURE = 70015;

    public static final int EVENT_DELETE_COMMENT_SUCCESS = 70016;
    public static final int EVENT_DELETE_COMMENT_FAILURE = 70017;


    /**
     * Comments gathered over all pages loaded since the last clear(). Pages are appended and never
     * replaced.
     */
    private List<Comment> mComments = new ArrayList<>();
    private int mTotalCommentCount;
    /**
     * Set when a load starts and cleared in both Retrofit callbacks. It drops a second load()
     * issued while one is still in flight.
     */
    private boolean isLoading;
    /**
     * The next page to fetch. An empty value means there are no more pages.
     */
    private String mUrl = Config.getUrlLoadComments();
    /**
     * Taken from meta.userId on a successful page, and reset to -1 when a load fails.
     */
    public long mUid = -1;
    public String mCommentId = "";
    /**
     * The comment whose like was refused because the user was logged out; needContinueLike and
     * continueLike read it.
     */
    private Comment mPendingComment;

    /**
     * Holder idiom: the JVM builds the single instance lazily and thread-safely when getInstance
     * first touches this class.
     */
    private static class CommentsModelHolder {
        private static final CommentsModel mModelSp = new CommentsModel();
    }

    public List<Comment> getComments() {
        return mComments;
    }

    public int getTotalCount() {
        return mTotalCommentCount;
    }

    /**
     * 发送评论的时候需要设置 commentId
     */
    public void setCommentId(String commentId) {
        mCommentId = commentId;
    }

    public static CommentsModel getInstance() {

        return CommentsModelHolder.mModelSp;
    }

    /**
     * Does nothing while a load is in flight or after the last page, that is, when mUrl is empty.
     */
    public void load(String commentId, String sort) {
        if (!isLoading && !TextUtils.isEmpty(mUrl)) {
            isLoading = true;
            sendRequest(commentId, sort);
        }
    }

    /**
     * The ballotId is passed on to the response handler so that the success event can carry it.
     */
    private void sendRequest(final String ballotId, String sort) {
        ApiService service = ApiRequest.getInstance().create(ApiService.class);
        Call<ApiCommentResponse> call = service.loadComments(mUrl, ballotId, sort);
        call.enqueue(new Callback<ApiCommentResponse>() {
            @Override
            public void onResponse(Call<ApiCommentResponse> call, Response<ApiCommentResponse> response) {
                onLoadSubscribedResponse(response, ballotId);
                isLoading = false;
            }

            @Override
            public void onFailure(Call<ApiCommentResponse> call, Throwable t) {
                onLoadCommentsFailure();
                isLoading = false;
            }
        });
    }

    private void onLoadSubscribedResponse(Response<ApiCommentResponse> response, String commentId) {
        ApiCommentResponse resp = response.body();

        // A body only counts when the HTTP status is successful and it parsed to non-null. The app
        // code 441 has its own wrong-time event; any other code is a plain failure.
        if (response.isSuccessful() && resp != null) {
            switch (resp.code) {
                case 200:
                    onLoadCommentsSuccess(resp, commentId);
                    break;
                case 441:
                    onLoadCommentsFailureWrongTime();
                    break;
                default:
                    onLoadCommentsFailure();
                    break;
            }
        } else {
            onLoadCommentsFailure();
        }
    }

    private void onLoadCommentsFailureWrongTime() {
        mUid = -1;
        setChanged();
        notifyObservers(new Event(EVENT_LOAD_COMMENTS_FAILURE_WRONG_TIME));
    }

    private void onLoadCommentsFailure() {
        mUid = -1;
        setChanged();
        notifyObservers(new Event(EVENT_LOAD_COMMENTS_FAILURE));
    }

    private void onLoadCommentsSuccess(ApiCommentResponse resp, String ballotId) {
        // NO_DATA fires only when this page is empty and nothing has been gathered yet. In that
        // case mUrl is not advanced.
        if (resp.data.list != null && resp.data.list.isEmpty() && mComments.isEmpty()) {
            setChanged();
            notifyObservers(new Event(EVENT_LOAD_COMMENTS_NO_DATA));
            isLoading = false;
        } else {
            // In all other cases, including a null list or an empty later page, paging meta is
            // taken and observers get SUCCESS. For example, a second page with an empty list when
            // 20 comments are already held appends nothing, fires SUCCESS, and fires NO_MORE_DATA
            // too if meta.next is empty.
            mUrl = resp.data.meta.next;
            mTotalCommentCount = resp.data.meta.total;
            mUid = resp.data.meta.userId;
            if (resp.data.list != null) {
                mComments.addAll(resp.data.list);
            }

            setChanged();
            notifyObservers(new Event(EVENT_LOAD_COMMENTS_SUCCESS, ballotId));

            if (TextUtils.isEmpty(mUrl)) {
                setChanged();
                notifyObservers(new Event(EVENT_LOAD_COMMENTS_NO_MORE_DATA));
            }
        }
    }

    /**
     * A logged-out user gets the unlogin event at once, with no request made.
     */
    public void addComment(final String ballotId, final int ballotPosition, final String comment) {
        if (!AccountFactory.getJalmelioAccount().isLogged()) {
            onActionSendFailureUnlogin();
            return;
        }

        ApiService service = ApiRequest.getInstance().create(ApiService.class);
        Call<ApiResultResponse> call = service.addComments(Config.getUrlAddComments(), ballotId, comment);
        call.enqueue(new Callback<ApiResultResponse>() {
            @Override
            public void onResponse(Call<ApiResultResponse> call, Response<ApiResultResponse> response) {
                onSendResponse(response, comment, ballotPosition, ballotId);
            }

            @Override
            public void onFailure(Call<ApiResultResponse> call, Throwable t) {
                onSendFailure();
            }
        });
    }

    private void onSendFailure() {
        setChanged();
        notifyObservers(new Event(EVENT_SEND_COMMENT_FAILURE));
    }

    private void onSendResponse(Response<ApiResultResponse> response, String comment, int position, String ballotId) {
        ApiResultResponse resp = response.body();
        if (response.isSuccessful() && resp != null) {
            switch (resp.code) {
                case 200:
                    onSendSuccess(comment, position, ballotId);
                    return;
                // The 200 and 403 cases return, so each sends exactly one event. A 441 breaks out
                // instead, so observers get SEND_COMMENT_FAILURE_WRONG_TIME followed by
                // SEND_COMMENT_FAILURE.
                case 403:
                    onActionSendFailureUnlogin();
                    return;
                case 441:
                    onActionFailureWrongTime();
                    break;
                default:
                    break;
            }
            onSendFailure();
        } else {
            onSendFailure();
        }
    }

    private void onSendSuccess(String comment, int position, String ballotId) {
        // The ballot id is stored in mCommentId and also sent with the success event.
        mCommentId = ballotId;

        setChanged();
        notifyObservers(new Event(EVENT_SEND_COMMENT_SUCCESS, ballotId));
    }

    private void onActionFailureWrongTime() {
        setChanged();
        notifyObservers(new Event(EVENT_SEND_COMMENT_FAILURE_WRONG_TIME));
    }

    private void onActionSendFailureUnlogin() {
        setChanged();
        notifyObservers(new Event(EVENT_SEND_COMMENT_FAILURE_UNLOGIN));
    }

    /**
     * When logged out, the comment is stored as pending before any request is made. A 403 from the
     * server stores it the same way, so it can be retried with continueLike.
     */
    public void addLiked(final Comment comment) {
        if (!AccountFactory.getJalmelioAccount().isLogged()) {
            onActionAddLikedFailureUnlogin(comment);
            return;
        }

        final String cid = comment.id;

        ApiService service = ApiRequest.getInstance().create(ApiService.class);
        Call<ApiResultResponse> call = service.addCommentLiked(Config.getUrlCommentLiked(), cid);
        call.enqueue(new Callback<ApiResultResponse>() {
            @Override
            public void onResponse(Call<ApiResultResponse> call, Response<ApiResultResponse> response) {
                onAddLikedResponse(response, comment);
            }

            @Override
            public void onFailure(Call<ApiResultResponse> call, Throwable t) {
                onActionAddLikedFailure();
            }
        });
    }

    private void onAddLikedResponse(Response<ApiResultResponse> response, Comment comment) {
        ApiResultResponse resp = response.body();
        if (response.isSuccessful() && resp != null) {
            switch (resp.code) {
                case 200:
                    onActionAddLikedSuccess(comment);
                    break;
                case 400:
                    setChanged();
                    notifyObservers(new Event(EVENT_ADD_COMMENT_LIKED_FAILURE_HASLIKED));
                    break;
                case 403:
                    onActionAddLikedFailureUnlogin(comment);
                    break;
                case 441:
                    // The 441 case reports the send-comment wrong-time event code, not a
                    // like-specific one.
                    onActionFailureWrongTime();
                    break;
                default:
                    onActionAddLikedFailure();
                    break;
            }
        } else {
            onActionAddLikedFailure();
        }
    }

    private void onActionAddLikedFailure() {
        setChanged();
        notifyObservers(new Event(EVENT_ADD_COMMENT_LIKED_FAILURE));
    }

    private void onActionAddLikedFailureUnlogin(Comment comment) {
        setChanged();
        notifyObservers(new Event(EVENT_ADD_COMMENT_LIKED_FAILURE_UNLOGIN));
        mPendingComment = comment;
    }

    private void onActionAddLikedSuccess(Comment comment) {
        // The comment object passed in is changed in place, so views that hold the same instance
        // see it as liked.
        comment.liked = true;

        setChanged();
        notifyObservers(new Event(EVENT_ADD_COMMENT_LIKED_SUCCESS, comment));
    }

    /**
     * Only the gathered list and the paging URL are reset. The total, mUid, mCommentId and any
     * pending like keep their values.
     */
    public void clear() {
        mComments.clear();
        mUrl = Config.getUrlLoadComments();
    }

    public boolean needContinueLike() {
        return mPendingComment != null;
    }

    /**
     * Synchronized so that two callers cannot both see the same pending comment and each send a
     * like for it.
     */
    public synchronized void continueLike() {
        if (mPendingComment != null) {
            addLiked(mPendingComment);
            mPendingComment = null;
        }
    }

    public void unLiked(final Comment comment) {
        final String cid = comment.id;

        ApiService service = ApiRequest.getInstance().create(ApiService.class);
        Call<ApiResultResponse> call = service.addCommentLiked(Config.getUrlCommentLikeUrl(), cid);
        call.enqueue(new Callback<ApiResultResponse>() {
            @Override
            public void onResponse(Call<ApiResultResponse> call, Response<ApiResultResponse> response) {
                ApiResultResponse resp = response.body();
                // A body with a code other than 200 reports UNLIKED_FAILURE with the comment. An
                // HTTP error or a transport failure reports ADD_COMMENT_LIKED_FAILURE, which
                // carries no comment.
                if (response.isSuccessful() && resp != null) {
                    switch (resp.code) {
                        case 200:
                            comment.liked = false;
                            setChanged();
                            notifyObservers(new Event(EVENT_ADD_COMMENT_UNLIKED_SUCCESS, comment));
                            break;
                        default:
                            setChanged();
                            notifyObservers(new Event(EVENT_ADD_COMMENT_UNLIKED_FAILURE, comment));
                            break;
                    }
                } else {
                    onActionAddLikedFailure();
                }
            }

            @Override
            public void onFailure(Call<ApiResultResponse> call, Throwable t) {
                onActionAddLikedFailure();
            }
        });
    }

    public void deleteComment(final Comment comment, final String bid) {
        // When there is no network, the failure event is sent at once with return code 0 and no
        // request is made.
        if (!MXNetStatusUtils.isConnectedNetwork(ComicsApplication.getInstance())) {
            onCommentDelFailed(EVENT_DELETE_COMMENT_FAILURE, 0);
            return;
        }

        final String cid = comment.id;

        ApiService service = ApiRequest.getInstance().create(ApiService.class);
        Call<ApiResultResponse> call = service.delComment(Config.getUrlCommentDel(), cid);
        call.enqueue(new Callback<ApiResultResponse>() {
            @Override
            public void onResponse(Call<ApiResultResponse> call, Response<ApiResultResponse> response) {
                ApiResultResponse resp = response.body();
                if (response.isSuccessful() && resp != null) {
                    switch (resp.code) {
                        case 200:
                            // On success only the total is decremented; mComments is not changed
                            // here. The event carries bid and the comment so observers can update
                            // their own lists.
                            mTotalCommentCount --;
                            setChanged();
                            notifyObservers(new Event(EVENT_DELETE_COMMENT_SUCCESS, bid, comment));
                            break;
                        default:
                            onCommentDelFailed(EVENT_DELETE_COMMENT_FAILURE, resp.code);
                            break;
                    }
                } else {
                    onCommentDelFailed(EVENT_DELETE_COMMENT_FAILURE, -1);
                }
            }

            @Override
            public void onFailure(Call<ApiResultResponse> call, Throwable t) {
                onCommentDelFailed(EVENT_DELETE_COMMENT_FAILURE, -1);
            }
        });
    }

    /**
     * The return code tells the failure sources apart: 0 means offline, -1 means an HTTP or
     * transport failure, and any other value is the server's code.
     */
    private void onCommentDelFailed(int event, int returnCode) {
        setChanged();
        notifyObservers(new Event(event, returnCode));
    }
}
