/*
 * A view that is handed the comment list adapter; beyond the base MVP view, this is its only
 * callback.
 */
package com.nornedex.comics.ballot.comment.delegate;

import com.nornedex.comics.ballot.comment.ui.adapter.CommentListAdapter;
import com.nornedex.comics.ui.base.IMvpView;

public interface ICommentListFragmentDelegateView extends IMvpView {

        void setCommentListAdapter(CommentListAdapter adapter);

}
