/*
 * Placeholder row for the rank list while it holds fake data. On the normal row layout it shows a
 * placeholder cover image, puts placeholder backgrounds on the title and author views, and hides
 * the latest-info view. All of this happens in the constructor, so the adapter binds nothing for
 * this type.
 */
package com.nornedex.comics.discover.rank.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornedex.comics.R;

/**
 * LoadingView
 * 
 */
public class RankComicListFakeItemViewHolder extends RecyclerView.ViewHolder {

    public RankComicListFakeItemViewHolder(View itemView) {
        super(itemView);
        SimpleDraweeView fakePic = (SimpleDraweeView) itemView.findViewById(R.id.home_rank_item_civ_cover);
        fakePic.setImageResource(R.drawable.discovery_fake_cover_bg);
        
        View fakeTitle = itemView.findViewById(R.id.home_rank_item_tv_title);
        fakeTitle.setBackgroundResource(R.drawable.home_rank_fake_title_bg);

        View fakeAuthor = itemView.findViewById(R.id.home_rank_item_tv_author);
        fakeAuthor.setBackgroundResource(R.drawable.home_rank_fake_subtitle_bg);
        
        itemView.findViewById(R.id.home_rank_item_tv_latest_info).setVisibility(View.GONE);
    }

}
