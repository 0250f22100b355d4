/*
 * Footer row with a status text and a progress bar, switched between a loading state and a message
 * state.
 */
package com.nornedex.comics.ballot.comment.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornedex.comics.R;

public class CommentListLoadingViewHolder extends RecyclerView.ViewHolder {
    private TextView mStatus;

    private ProgressBar mProgress;

    public CommentListLoadingViewHolder(View footer) {
        super(footer);
        mStatus = (TextView) footer.findViewById(R.id.comics_loading_more_text);
        mProgress = (ProgressBar) footer.findViewById(R.id.comics_loading_progressBar);
    }

    /**
     * The status text stays visible; a later setData rebind brings the spinner back.
     */
    public void setMessage(String message) {
        mProgress.setVisibility(View.GONE);
        mStatus.setText(message);
    }

    /**
     * Restores the loading state, which undoes any earlier setMessage on this recycled view.
     */
    public void setData() {
        mStatus.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.VISIBLE);
        mStatus.setText(R.string.comics_loading_more);
    }


}
