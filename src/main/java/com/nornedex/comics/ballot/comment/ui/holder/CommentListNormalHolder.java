/*
 * Binds one Comment into the comment item views: avatar, nickname, text, relative time, like count
 * and like state. It also shows a delete link, but only on comments whose author id matches the
 * user id stored in the CommentsModel singleton. Holders are recycled, so every bind writes each
 * view and clears fields when the author is missing. setListener tags the like and delete controls
 * with the row position, which the adapter's onClick reads back.
 */
package com.nornedex.comics.ballot.comment.ui.holder;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornedex.comics.R;
import com.nornedex.comics.ballot.comment.CommentsModel;
import com.nornedex.comics.ballot.comment.ui.LikedImageView;
import com.nornedex.comics.fresco.FrescoUtils;
import com.nornedex.comics.pojo.Comment;
import com.nornedex.comics.utils.DateUtil;
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;

public class CommentListNormalHolder extends RecyclerView.ViewHolder {

    private Context mContext;

    private SimpleDraweeView mUserIcon;
    private TextView mName;
    private TextView mContent;
    private TextView mTime;
    private TextView mCount;
    private LikedImageView mFabulous;
    private TextView mCommentDelete;

    public CommentListNormalHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        mUserIcon = (SimpleDraweeView) itemView.findViewById(R.id.ballot_comment_item_riv_user_icon);
        mName = (TextView) itemView.findViewById(R.id.ballot_comment_item_tv_user_name);
        mContent = (TextView) itemView.findViewById(R.id.ballot_comment_item_tv_content);
        mTime = (TextView) itemView.findViewById(R.id.ballot_comment_item_tv_time);
        mCount = (TextView) itemView.findViewById(R.id.ballot_comment_item_tv_count);
        mFabulous = (LikedImageView) itemView.findViewById(R.id.ballot_comment_item_liv_fabulous);
        mCommentDelete = (TextView) itemView.findViewById(R.id.ballot_comment_item_tv_delete);
    }

    public void setData(Comment comment) {
        // The placeholder is applied again on every bind, so a row with no avatar shows the
        // default background.
        GenericDraweeHierarchy hierarchy = mUserIcon.getHierarchy();
        hierarchy.setPlaceholderImage(R.drawable.account_default_avatar_bg);
        mUserIcon.setHierarchy(hierarchy);
        if (comment.author != null) {
            FrescoUtils.loadImage(mUserIcon, comment.author.avatar);
            mName.setText(comment.author.nickname);
        } else {
            mUserIcon.setImageURI((Uri) null);
            mName.setText("");
        }
        mContent.setText(comment.comment);
        // The 1000L literal makes the multiplication run in long arithmetic, so a large
        // updatedTime does not wrap as an int before it reaches DateUtil.
        mTime.setText(DateUtil.getSpaceTime(Long.valueOf(comment.updatedTime * 1000L)));
        // Converts the count to a String, because an int passed to setText would be looked up as a
        // string resource id.
        mCount.setText(comment.likeCount + "");
        mFabulous.setSelectedNoAnim(comment.liked);

        if (comment.author != null && comment.author.userId == CommentsModel.getInstance().mUid) {
            // setFlags replaces all paint flags with the underline alone, so anti-aliasing must be
            // turned back on after it.
            mCommentDelete.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mCommentDelete.getPaint().setAntiAlias(true);
            mCommentDelete.setVisibility(View.VISIBLE);
        } else {
            mCommentDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Both controls share the adapter's listener, which tells them apart by view id and reads the
     * position from the tag.
     */
    public void setListener(View.OnClickListener listener, int position) {
        itemView.setTag(position);
        mFabulous.setTag(position);
        PreventMultiClickUtils.preventRepeatedClick(mFabulous, listener);

        mCommentDelete.setTag(position);
        PreventMultiClickUtils.preventRepeatedClick(mCommentDelete, listener);
    }
}
