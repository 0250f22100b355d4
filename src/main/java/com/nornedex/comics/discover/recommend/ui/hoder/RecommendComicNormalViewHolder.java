/*
 * Binds a normal comic card with cover, title and category. Both the six-item and the four-item
 * comic types use this holder and the same layout, and setData tells them apart by data.type. The
 * cover gets a placeholder before it loads through FrescoUtils. setListener tags the row with its
 * position so a shared listener can find it.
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

public class RecommendComicNormalViewHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView mCover;
    private TextView mTitle;
    private TextView mCate;
    private Context mContext;

    public RecommendComicNormalViewHolder(View itemView,Context context) {
        super(itemView);
        mContext = context;
        mCover = (SimpleDraweeView) itemView.findViewById(R.id.recommend_item_normal_riv_cover);
        mTitle = (TextView) itemView.findViewById(R.id.recommend_item_normal_tv_title);
        mCate = (TextView) itemView.findViewById(R.id.recommend_item_normal_tv_cate);
    }

    public void setData(RecommendFormatData data) {
        // FORTH rows get a square cover (aspect ratio 1.0). SIX rows keep the ratio they already
        // have, because nothing here resets it.
        if (data.type == RecommendHolderFactory.HolderType.RECOMMEDN_TYPE_COMIC_FORTH) {
            mCover.setAspectRatio(1.0f);
        }
        GenericDraweeHierarchy hierarchy = mCover.getHierarchy();
        hierarchy.setPlaceholderImage(R.drawable.discovery_fake_cover_bg);
        mCover.setHierarchy(hierarchy);
        // data.comic must be non-null; the cover, title and category are read from it without a
        // check.
        FrescoUtils.loadImage(mCover,data.comic.cover);
        mTitle.setText(data.comic.title);
        mCate.setText(data.comic.category);

    }

    /**
     * Takes (position, listener), the reverse order from the large holder's setListener.
     */
    public void setListener(int position,View.OnClickListener listener) {
        itemView.setTag(position);
        itemView.setOnClickListener(listener);
    }
}
