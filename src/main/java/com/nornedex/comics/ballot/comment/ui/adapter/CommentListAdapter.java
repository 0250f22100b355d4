/*
 * Shows the comments held by a CommentsModel in a RecyclerView, optionally followed by one loading
 * footer row at index size. Item count and view type both read mModel.getComments(), so comment
 * rows map directly onto model indexes. Comment holders use the adapter as their click listener
 * and tag their controls with the row position. onClick reads that tag back and routes like clicks
 * to the item listener and delete clicks to the delete listener. The last bound footer is kept so
 * that onMessage can later replace its spinner with text.
 */
package com.nornedex.comics.ballot.comment.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornedex.comics.R;
import com.nornedex.comics.ballot.comment.CommentsModel;
import com.nornedex.comics.ballot.comment.ui.adapter.listener.OnCommentDeleteClickListener;
import com.nornedex.comics.ballot.comment.ui.holder.CommentListLoadingViewHolder;
import com.nornedex.comics.ballot.comment.ui.holder.CommentListNormalHolder;
import com.nornedex.comics.pojo.Comment;
import com.nornedex.comics.widget.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context mContext;

    private OnItemClickListener mAddLikedListener;

    /**
     * Set on each footer bind and null until then, so onMessage does nothing before the footer has
     * been bound once.
     */
    private CommentListLoadingViewHolder mLoadingHolder;

    private OnCommentDeleteClickListener mDeleteListener;

    private List<Comment> mComments = new ArrayList<>();

    CommentsModel mModel;

    private boolean mEnableLoading = false;

    public CommentListAdapter(Context context, CommentsModel model) {
        mContext = context;
        mModel = model;
    }

    public void enableLoading(boolean enableLoading) {
        if (mEnableLoading != enableLoading) {
            boolean enableLoadingOld = mEnableLoading;
            mEnableLoading = enableLoading;
            // The flag is already updated, so getItemCount now yields the footer's index. With 10
            // comments, turning loading off removes position 10, and turning it on inserts at 11 -
            // 1 = 10.
            if (enableLoadingOld) {
                notifyItemRemoved(getItemCount());
            } else {
                notifyItemInserted(getItemCount() - 1);
            }
        }
    }

    /**
     * True only for the index just past the last comment; callers also check mEnableLoading.
     */
    public boolean isLoading(int position) {
        return position == mModel.getComments().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType returns only -4 for the footer or -1 for a comment.
        switch (viewType) {
            case -4:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comice_loading_more, null, false);
                holder = new CommentListLoadingViewHolder(view);
                break;
            case -1:
                holder = new CommentListNormalHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ballot_comment_item, parent, false), mContext);
                break;
            default:
                holder = new CommentListLoadingViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ballot_comment_item, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentListNormalHolder) {
            CommentListNormalHolder itemHolder = (CommentListNormalHolder) holder;
            // Comment holders are only created for type -1, which is always a position below the
            // comment count, so this index is valid in the model.
            Comment comment = mModel.getComments().get(position);
            itemHolder.setData(comment);
            itemHolder.setListener(this, position);
        }

        // Rebinding resets the footer to its spinner state and records it for onMessage.
        if (holder instanceof CommentListLoadingViewHolder) {
            mLoadingHolder = (CommentListLoadingViewHolder) holder;
            mLoadingHolder.setData();
        }

    }

    @Override
    public int getItemCount() {
        return mEnableLoading ? mModel.getComments().size() + 1 : mModel.getComments().size();
    }

    @Override
    public int getItemViewType(int position) {
        return mEnableLoading && isLoading(position) ? -4 : -1;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the row position set by the holder's setListener; clicks on views with
        // other ids are ignored.
        int position = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.ballot_comment_item_liv_fabulous:
                if (mAddLikedListener != null) {
                    mAddLikedListener.onItemClick(position);
                }
                break;
            case R.id.ballot_comment_item_tv_delete:
                if (mDeleteListener != null) {
                    mDeleteListener.onDeleteComment(position);
                }
                break;
        }
    }

    /**
     * Appends rather than replaces, then rebinds every row; the rows themselves are read from
     * mModel.
     */
    public void setData(List<Comment> comments) {
        mComments.addAll(comments);
        notifyDataSetChanged();
    }

    public void onMessage(String message) {
        if (mLoadingHolder != null) {
            mLoadingHolder.setMessage(message);
        }
    }

    public void setItemListener(OnItemClickListener listener) {
        mAddLikedListener = listener;
    }

    public void setDeleteListener(OnCommentDeleteClickListener deleteListener) {
        mDeleteListener = deleteListener;
    }
}
