/*
 * Binds a section header row with a title, an optional "all" label and more arrow, and an optional
 * icon loaded through FrescoUtils. setHeadListener tags the row with its position so one click
 * listener can serve every header.
 */
package com.nornedex.comics.discover.recommend.ui.hoder;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornedex.comics.R;
import com.nornedex.comics.discover.recommend.model.RecommendFormatData;
import com.nornedex.comics.fresco.FrescoUtils;

public class RecommendHeadViewHolder extends RecyclerView.ViewHolder {


    private TextView mTitle;
    private TextView mAll;
    private ImageView mMore;
    private SimpleDraweeView mIcon;
    private Context mContext;
    public RecommendHeadViewHolder(View itemView,Context context) {
        super(itemView);
        mContext = context;
        mTitle = (TextView) itemView.findViewById(R.id.recommend_item_head_tv_title);
        mAll = (TextView) itemView.findViewById(R.id.recommend_item_head_tv_all);
        mMore = (ImageView) itemView.findViewById(R.id.recommend_item_head_iv_more);
        mIcon = (SimpleDraweeView) itemView.findViewById(R.id.recommend_item_head_ic_icon);
    }
    public void setData(RecommendFormatData data) {
        mTitle.setText(data.title);
        // hasMore only works as a flag: any non-empty string, for example "1", shows both the
        // label and the arrow, while null or "" hides both. Both views are set on every bind, so a
        // recycled row never keeps the previous row's state.
        mAll.setVisibility(TextUtils.isEmpty(data.hasMore) ?View.GONE : View.VISIBLE);
        mMore.setVisibility(TextUtils.isEmpty(data.hasMore) ?View.GONE : View.VISIBLE);
        // An empty icon skips loading and clears whatever mIcon showed before.
        if (!TextUtils.isEmpty(data.icon)) {
            FrescoUtils.loadImage(mIcon,data.icon);
        } else {
            mIcon.setImageURI((Uri) null);
        }
    }

    public void setHeadListener(int position,View.OnClickListener listener) {
        itemView.setTag(position);
        itemView.setOnClickListener(listener);
    }
}
