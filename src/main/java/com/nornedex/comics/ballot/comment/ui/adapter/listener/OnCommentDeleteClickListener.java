/*
 * Callback that receives the adapter position of a comment whose delete control was clicked.
 */
package com.nornedex.comics.ballot.comment.ui.adapter.listener;

public interface OnCommentDeleteClickListener {
    void onDeleteComment(int position);
}
