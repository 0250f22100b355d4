/*
 * Holds the views of the single-image ballot card and fills them from a BallotCard: counts, left
 * and right option titles, optional top and bottom titles, the chosen side and one cover image.
 * setListener stores the adapter position as tag so the adapter's click handler can look up the
 * card.
 */
package com.nornedex.comics.ballot.myballots.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornedex.comics.R;
import com.nornedex.comics.fresco.FrescoUtils;
import com.nornedex.comics.pojo.BallotCard;

public class MySingleBallotsHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView mLeftImage;
    private TextView mCommentCounts;
    private TextView mTicketsCount;
    private View mContent;
    private TextView mTitleLeft;
    private TextView mTitleRight;
    private TextView mTitleTop;
    private TextView mTitleBottom;

    public MySingleBallotsHolder(View itemView, Context context) {
        super(itemView);
        mLeftImage = (SimpleDraweeView) itemView.findViewById(R.id.ballot_mine_content_riv_left_single);
        mCommentCounts = (TextView) itemView.findViewById(R.id.ballot_mine_tv_comment_count);
        mTicketsCount = (TextView) itemView.findViewById(R.id.ballot_mine_tv_count_tickets);
        mContent = itemView.findViewById(R.id.ballot_mine_ll_content_single);
        mTitleLeft = (TextView) itemView.findViewById(R.id.ballot_card_tv_ltitle_single);
        mTitleRight = (TextView) itemView.findViewById(R.id.ballot_card_tv_rtitle_single);
        mTitleTop = (TextView) itemView.findViewById(R.id.ballot_card_tv_top_title_single);
        mTitleBottom = (TextView) itemView.findViewById(R.id.ballot_card_tv_btitle_single);
    }

    public void setData(BallotCard card) {
        mCommentCounts.setText(String.valueOf(card.commentsNum));
        mTicketsCount.setText(String.valueOf(card.votesNum));
        mTitleLeft.setText(card.ltitle);
        mTitleRight.setText(card.rtitle);
        // The top and bottom titles are shown only when non-empty; a null or empty title hides its
        // view with GONE, so it takes no space.
        if(!TextUtils.isEmpty(card.title)){
            mTitleTop.setText(card.title);
            mTitleTop.setVisibility(View.VISIBLE);
        }else{
            mTitleTop.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(card.btitle)){
            mTitleBottom.setText(card.btitle);
            mTitleBottom.setVisibility(View.VISIBLE);
        }else{
            mTitleBottom.setVisibility(View.GONE);
        }

        // position marks the side the user chose: left or right selects that title and deselects
        // the other. Any other value, null included, leaves both selection states as they were.
        if (TextUtils.equals("left", card.position)){
            mTitleLeft.setSelected(true);
            mTitleRight.setSelected(false);
        }

        if (TextUtils.equals("right", card.position)){
            mTitleLeft.setSelected(false);
            mTitleRight.setSelected(true);
        }

        // The placeholder is set before the image load starts, so it shows while the image loads.
        GenericDraweeHierarchy leftHierarchy = mLeftImage.getHierarchy();
        leftHierarchy.setPlaceholderImage(R.drawable.myballot_fake_cover);
        mLeftImage.setHierarchy(leftHierarchy);

        FrescoUtils.loadImage(mLeftImage, card.leftImageUrl);
    }

    public void setListener(View.OnClickListener listener, int position){
        itemView.setTag(position);
        // Only the content view gets the listener, and its tag is the position the adapter reads
        // in onClick.
        mContent.setTag(position);
        mContent.setOnClickListener(listener);
    }
}
