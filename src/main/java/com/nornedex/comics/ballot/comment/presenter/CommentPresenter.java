/*
 * Connects one ballot's comment screen to the shared comment and user models. The presenter
 * observes both singletons and turns each Event into view calls, list edits and toasts. User
 * actions such as send, like, unlike and delete go to CommentsModel, and their results come back
 * later through update. The expected order is attachView, then initModule, then initialAdapter,
 * because update uses mvpView and the adapter is built over mModel. deleteObserver must run on
 * teardown.
 */
package com.nornedex.comics.ballot.comment.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.nornedex.comics.Event;
import com.nornedex.comics.R;
import com.nornedex.comics.ballot.comment.CommentsModel;
import com.nornedex.comics.ballot.comment.delegate.ICommentDelegateView;
import com.nornedex.comics.ballot.comment.ui.adapter.CommentListAdapter;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.pojo.Comment;
import com.nornedex.comics.ui.base.BasePresenter;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.jalmelio.account.AccountFactory;
import com.jalmelio.account.jalmelio.JalmelioAccount;

import java.util.Observable;
import java.util.Observer;

public class CommentPresenter extends BasePresenter<ICommentDelegateView> implements Observer {

    /**
     * The CommentsModel singleton. Its comment list backs the adapter and is edited in place here
     * after like, unlike and delete events.
     */
    private CommentsModel mModel;
    private CommentListAdapter mAdapter;
    private String mBallotId = "";

    /**
     * Set when the model reports the last page. The activity's scroll listener reads it through
     * isNoMoreData and stops requesting further pages.
     */
    private boolean mNoMoreData;


    /**
     * Runs for every notification from either observed model, so the cast below assumes each one
     * carries an Event.
     */
    @Override
    public void update(Observable observable, Object o) {
        Event te = (Event) o;
        switch (te.code) {
            case UserModel.EVENT_USER_LOAD_SUCCESS:
                // Copies the loaded user's id into the comments model and then redraws every row,
                // so rows bind again with that id.
                CommentsModel.getInstance().mUid = UserModel.getInstance().mUser.userId;
                mAdapter.notifyDataSetChanged();
                break;
            case UserModel.EVENT_USER_LOGIN_SUCCESS:
                // A login only starts a profile load; the id is copied later, when that load's
                // success event arrives.
                UserModel.getInstance().loadInformation();
                break;
            case CommentsModel.EVENT_LOAD_COMMENTS_SUCCESS:
                // The delay lets the activity's handler hide the loading overlay 500 ms later. The
                // content view, total and full list refresh follow at once.
                mvpView.sendSuccessMessage(500);
                mvpView.showContentView();
                mvpView.setCommentsCount(getTotalCount());
                mvpView.notifyDataChange(mAdapter);
                break;
            case CommentsModel.EVENT_LOAD_COMMENTS_FAILURE:
                mvpView.showNoNetView();
                break;
            case CommentsModel.EVENT_LOAD_COMMENTS_FAILURE_WRONG_TIME:
                mvpView.showNoDataView();
                break;
            case CommentsModel.EVENT_LOAD_COMMENTS_NO_DATA:
                mvpView.showNoDataView();
                break;
            case CommentsModel.EVENT_LOAD_COMMENTS_NO_MORE_DATA:
                mvpView.setCommentsCount(getTotalCount());
                // Only sets the flag here; it is never cleared in this class, so paging stays off
                // for the presenter's lifetime.
                mNoMoreData = true;
                mvpView.showContentView();
                break;
            case CommentsModel.EVENT_SEND_COMMENT_SUCCESS:
                ComicsStatisticAgent.onEvent("Trace_Comment_Succeed_CLICK_HX");
                mvpView.onShowToast(R.string.send_comment_success);
                // The list is cleared and reloaded from the first page so the new comment shows
                // up; loadData clears it again, which does no harm.
                mModel.clear();
                loadData();
                break;
            case CommentsModel.EVENT_SEND_COMMENT_FAILURE:
                mvpView.onShowToast(R.string.send_comment_failed);
                break;
            case CommentsModel.EVENT_SEND_COMMENT_FAILURE_UNLOGIN:
            // Both not-logged-in failures, for sending and for liking, lead to the login screen.
            case CommentsModel.EVENT_ADD_COMMENT_LIKED_FAILURE_UNLOGIN:
                mvpView.startNewActivity();
                break;
            case CommentsModel.EVENT_SEND_COMMENT_FAILURE_WRONG_TIME:
                mvpView.onShowToast(R.string.common_wrong_time);
                break;
            case CommentsModel.EVENT_ADD_COMMENT_LIKED_SUCCESS:
                // The event's Comment is matched against the list with contains and indexOf. For
                // example, a match at index 2 with likeCount 5 takes the event's liked flag,
                // becomes 6, and only row 2 redraws. With no match, nothing changes.
                Comment likeComment = (Comment) te.data;
                if (mModel.getComments().contains(likeComment)) {
                    int pos = mModel.getComments().indexOf(likeComment);
                    mModel.getComments().get(pos).liked = likeComment.liked;
                    mModel.getComments().get(pos).likeCount++;
                    mvpView.notifyItemChange(mAdapter, pos);
                }
                break;
            case CommentsModel.EVENT_ADD_COMMENT_LIKED_FAILURE:
                mvpView.onShowToast("点赞失败~");
                break;
            case CommentsModel.EVENT_ADD_COMMENT_LIKED_FAILURE_HASLIKED:
                mvpView.onShowToast("已经赞过了");
                break;
            case CommentsModel.EVENT_ADD_COMMENT_UNLIKED_SUCCESS:
                Comment unLikeComment = (Comment) te.data;
                if (mModel.getComments().contains(unLikeComment)) {
                    int pos = mModel.getComments().indexOf(unLikeComment);
                    mModel.getComments().get(pos).liked = unLikeComment.liked;
                    // Mirror of the like case: copy the flag, decrement the count by one, and
                    // redraw that single row.
                    mModel.getComments().get(pos).likeCount--;
                    mvpView.notifyItemChange(mAdapter, pos);
                }

                break;
            case CommentsModel.EVENT_ADD_COMMENT_UNLIKED_FAILURE:
                mvpView.onShowToast("取消点赞失败~");
                break;
            case CommentsModel.EVENT_DELETE_COMMENT_SUCCESS:
                mvpView.hideDeleteLoading();
                mvpView.onShowToast(R.string.comment_delete_success);
                // The local list is edited only after the server confirms. It drops the matching
                // comment, redraws everything because positions shift, and refreshes the total.
                // The loading overlay is hidden first whether or not a match exists.
                Comment delComment = (Comment) te.data;
                if (mModel.getComments().contains(delComment)) {
                    int delPos = mModel.getComments().indexOf(delComment);
                    mModel.getComments().remove(delPos);
                    mAdapter.notifyDataSetChanged();
                    mvpView.setCommentsCount(getTotalCount());
                }
                break;
            case CommentsModel.EVENT_DELETE_COMMENT_FAILURE:
                mvpView.hideDeleteLoading();
                // The data is unboxed as an int. A value of 0 selects the no-network message, and
                // any other value selects the generic delete-failure message.
                int errorCode = (int) te.data;
                mvpView.onShowToast(errorCode == 0 ?
                        R.string.mine_feedback_no_network : R.string.watch_history_delete_failure);
                break;
            default:
                break;
        }
    }


    /**
     * Registers with both singletons before the first load so no result event is missed. The
     * ballot id set here is reused by every later load, send and delete.
     */
    public void initModule(String ballotId) {
        mModel = CommentsModel.getInstance();
        mModel.addObserver(this);
        UserModel.getInstance().addObserver(this);

        mBallotId = ballotId;
        loadData();
    }

    /**
     * Restarts from an empty list and requests again for the stored ballot id.
     */
    public void loadData() {
        mModel.clear();
        mModel.load(mBallotId, "");
    }

    /**
     * Null or empty content is dropped without any feedback; the statistic is logged only when a
     * send is actually requested.
     */
    public void sendComment(String content, int ballotPos) {
        if (!TextUtils.isEmpty(content)) {
            mModel.addComment(mBallotId, ballotPos, content);
            ComicsStatisticAgent.onEvent("Trace_Comment_Input_CLICK_HX");
        }
    }

    /**
     * The models are long-lived singletons, so without this they would keep referencing this
     * presenter and its view after the screen closes.
     */
    public void deleteObserver() {
        UserModel.getInstance().deleteObserver(this);
        CommentsModel.getInstance().deleteObserver(this);
    }

    /**
     * Asks the model to finish a like it has marked as pending, but only once the account reports
     * logged in. The activity calls this from onResume, so it runs on return from the login
     * screen.
     */
    public void continueLike() {
        JalmelioAccount account = AccountFactory.getJalmelioAccount();
        if (account.isLogged() && mModel.needContinueLike()) {
            mModel.continueLike();
        }
    }

    public boolean isNoMoreData() {
        return mNoMoreData;
    }

    /**
     * Needs mModel, so initModule must run first. Loading is switched off in the adapter because
     * paging is driven by the activity's scroll listener.
     */
    public void initialAdapter(Context context) {
        //  初始化评论adapter
        mAdapter = new CommentListAdapter(context, mModel);
        //  不显示加载更多
        mAdapter.enableLoading(false);
    }

    public CommentListAdapter getAdapter() {
        return mAdapter;
    }

    public int getTotalCount() {
        return mModel.getTotalCount();
    }

    /**
     * The position indexes the model's live list directly, so an out-of-range value throws.
     */
    public Comment getComment(int position) {
        return mModel.getComments().get(position);
    }

    public void unLiked(Comment comment) {
        mModel.unLiked(comment);
    }

    public void addLiked(Comment comment) {
        mModel.addLiked(comment);
    }

    public void deleteComment(int pos) {
        // Resolves the position to the Comment now. The success event later finds it again by
        // equality, because positions may have shifted by then.
        mModel.deleteComment(mModel.getComments().get(pos), mBallotId);
    }
}
