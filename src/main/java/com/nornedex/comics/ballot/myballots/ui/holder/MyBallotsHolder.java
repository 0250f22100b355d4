/*
 * Holds the views of the two-image ballot card and fills them from a BallotCard: comment count,
 * vote count, title and the left and right cover images. setListener records the adapter position
 * so the adapter's shared click listener can find the card.
 */
package com.nornedex.comics.ballot.myballots.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornedex.comics.R;
import com.nornedex.comics.fresco.FrescoUtils;
import com.nornedex.comics.pojo.BallotCard;

/**
 * 我参与的票票ViewHolder
 */

public class MyBallotsHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView mLeftImage;
    private SimpleDraweeView mRightImage;
    private TextView mCommentCounts;
    private TextView mTicketsCount;
    private LinearLayout mContent;
    private TextView mTitleDes;

    public MyBallotsHolder(View itemView, Context context) {
        super(itemView);
        mLeftImage = (SimpleDraweeView) itemView.findViewById(R.id.ballot_mine_content_riv_left);
        mRightImage = (SimpleDraweeView) itemView.findViewById(R.id.ballot_mine_content_riv_right);
        mCommentCounts = (TextView) itemView.findViewById(R.id.ballot_mine_tv_comment_count);
        mTicketsCount = (TextView) itemView.findViewById(R.id.ballot_mine_tv_count_tickets);
        mContent = (LinearLayout) itemView.findViewById(R.id.ballot_mine_ll_content);
        mTitleDes = (TextView) itemView.findViewById(R.id.ballot_mine_item_title_des);
    }

    public void setData(BallotCard card) {
        mCommentCounts.setText(String.valueOf(card.commentsNum));
        mTicketsCount.setText(String.valueOf(card.votesNum));
        mTitleDes.setText(card.title);
        // The placeholder cover is set on each image before its load starts, so it shows while
        // that image loads.
        GenericDraweeHierarchy leftHierarchy = mLeftImage.getHierarchy();
        leftHierarchy.setPlaceholderImage(R.drawable.myballot_fake_cover);
        mLeftImage.setHierarchy(leftHierarchy);

        FrescoUtils.loadImage(mLeftImage, card.leftImageUrl);
        GenericDraweeHierarchy rightHierarchy = mRightImage.getHierarchy();
        rightHierarchy.setPlaceholderImage(R.drawable.myballot_fake_cover);
        mRightImage.setHierarchy(rightHierarchy);
        FrescoUtils.loadImage(mRightImage, card.rightImageUrl);
    }

    public void setListener(View.OnClickListener listener, int position){
        // Both the item view and the content view carry the position as tag, but only the content
        // view gets the listener, so only taps on it reach the adapter's onClick.
        itemView.setTag(position);
        mContent.setTag(position);
        mContent.setOnClickListener(listener);
    }
}
