/*
 * Callbacks the comment presenter uses to drive its screen: redrawing the whole list or one row,
 * switching between content, no-network and empty states, updating the total, and opening login.
 */
package com.nornedex.comics.ballot.comment.delegate;

import com.nornedex.comics.ballot.comment.ui.adapter.CommentListAdapter;
import com.nornedex.comics.ui.base.IMvpView;

public interface ICommentDelegateView extends IMvpView {

    void notifyDataChange(CommentListAdapter adapter);

    void notifyItemChange(CommentListAdapter adapter, int pos);

    void startNewActivity();

    void sendSuccessMessage(long delay);

    void showContentView();

    void showNoNetView();

    void setCommentsCount(int count);

    void showNoDataView();

    void hideDeleteLoading();
}
