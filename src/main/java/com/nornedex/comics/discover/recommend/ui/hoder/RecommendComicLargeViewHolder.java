/*
 * Binds a large comic card showing the row comic's cover, title and category. setData puts a
 * placeholder on the drawee hierarchy before loading the cover through FrescoUtils, so the
 * placeholder shows until the image loads. setListener stores the position as the item view's tag,
 * which lets one listener shared by all rows find the clicked row.
 */
package com.nornedex.comics.discover.recommend.ui.hoder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornedex.comics.R;
import com.nornedex.comics.discover.recommend.model.RecommendFormatData;
import com.nornedex.comics.fresco.FrescoUtils;

public class RecommendComicLargeViewHolder extends RecyclerView.ViewHolder {

    private SimpleDraweeView mCover;
    private TextView mTitle;
    private TextView mCate;
    private Context mContext;
    public RecommendComicLargeViewHolder(View itemView,Context context) {
        super(itemView);
        mContext = context;
        mCover = (SimpleDraweeView) itemView.findViewById(R.id.recommend_item_comic_large_riv_cover);
        mTitle = (TextView) itemView.findViewById(R.id.recommend_item_banner_tv_title);
        mCate = (TextView) itemView.findViewById(R.id.recommend_item_banner_tv_cate);
    }

    /**
     * data.comic is dereferenced without a check, so it must be non-null for every row bound here.
     */
    public void setData(RecommendFormatData data) {
        GenericDraweeHierarchy hierarchy = mCover.getHierarchy();
        hierarchy.setPlaceholderImage(R.drawable.myballot_fake_cover);
        mCover.setHierarchy(hierarchy);
        FrescoUtils.loadImage(mCover,data.comic.cover);
        mTitle.setText(data.comic.title);
        mCate.setText(data.comic.category);
    }

    /**
     * Argument order here is (listener, position), the reverse of
     * RecommendComicNormalViewHolder.setListener.
     */
    public void setListener(View.OnClickListener listener,int position) {
        itemView.setTag(position);
        itemView.setOnClickListener(listener);
    }
}
