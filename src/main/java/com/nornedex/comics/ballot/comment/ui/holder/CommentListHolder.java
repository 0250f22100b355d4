/*
 * View holder for the comment item layout that looks up the avatar, name, content, time, count and
 * like views when it is built, but binds no comment data.
 */
package com.nornedex.comics.ballot.comment.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornedex.comics.R;

public class CommentListHolder extends RecyclerView.ViewHolder{

    private Context mContext;

    private ImageView mUserIcon;
    private TextView mName;
    private TextView mContent;
    private TextView mTime;
    private TextView mCount;
    private ImageView mFabulous;


    public CommentListHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        mUserIcon = (ImageView) itemView.findViewById(R.id.ballot_comment_item_riv_user_icon);
        mName = (TextView) itemView.findViewById(R.id.ballot_comment_item_tv_user_name);
        mContent = (TextView) itemView.findViewById(R.id.ballot_comment_item_tv_content);
        mTime = (TextView) itemView.findViewById(R.id.ballot_comment_item_tv_time);
        mCount = (TextView) itemView.findViewById(R.id.ballot_comment_item_tv_count);
        mFabulous = (ImageView) itemView.findViewById(R.id.ballot_comment_item_liv_fabulous);
    }

    /**
     * Empty, so each looked-up view keeps whatever the layout or an earlier binding left in it.
     */
    public void setData() {

    }

    /**
     * Tags the row and the like icon with the position so that a shared listener can read the
     * clicked row from getTag; only the like icon gets the listener.
     */
    public void setListener(View.OnClickListener listener, int position){
        itemView.setTag(position);
        mFabulous.setTag(position);
        mFabulous.setOnClickListener(listener);
    }
}
