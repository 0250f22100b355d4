/*
 * Turns a view type into an inflated row layout and its holder. create switches on the type and
 * inflates the layout for that kind of row. It then builds the matching holder with the given
 * context. A type with no case returns null.
 */
package com.nornedex.comics.discover.recommend.ui.hoder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornedex.comics.R;
import com.nornedex.comics.discover.classify.ui.holder.ComicListFooterViewHolder;

public class RecommendHolderFactory {

    /**
     * Each constant is a distinct negative int. SIX and FORTH both map to the normal comic layout
     * and holder, which tells them apart through data.type.
     */
    public interface HolderType {
        int RECOMMEDN_TYPE_FOOTER = -7;
        int RECOMMEDN_TYPE_BANNER = -5;
        int RECOMMEDN_TYPE_COMIC_LARGE = -1;
        int RECOMMEDN_TYPE_COMIC_FORTH = -4;
        int RECOMMEDN_TYPE_COMIC_SIX = -3;
        int RECOMMEDN_TYPE_COMIC_ADLARGE = -8;//广告LARGE
        int RECOMMEDN_TYPE_HEAD = -2;
        int RECOMMEDN_TYPE_ENTRANCE = -6;

    }
    public static RecyclerView.ViewHolder create(ViewGroup parent, int type, Context context) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (type) {
            case HolderType.RECOMMEDN_TYPE_BANNER:
                // Inflating with parent and attachToRoot false lets the root take layout params
                // from the RecyclerView, and leaves attaching the view to the RecyclerView.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_recycle_item_banner, parent, false);
                holder = new RecommendBannerViewHolder(view,context);
                break;
            case HolderType.RECOMMEDN_TYPE_COMIC_LARGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_recycle_item_comic_large, parent, false);
                holder = new RecommendComicLargeViewHolder(view,context);
                break;
            case HolderType.RECOMMEDN_TYPE_COMIC_SIX:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_recycle_item_comic_normal, parent, false);
                holder = new RecommendComicNormalViewHolder(view,context);
                break;
            case HolderType.RECOMMEDN_TYPE_COMIC_FORTH:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_recycle_item_comic_normal, parent, false);
                holder = new RecommendComicNormalViewHolder(view,context);
                break;
            case HolderType.RECOMMEDN_TYPE_HEAD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_recycle_item_head, parent, false);
                holder = new RecommendHeadViewHolder(view,context);
                break;
            case HolderType.RECOMMEDN_TYPE_ENTRANCE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_recycle_item_comics_entrance, parent, false);
                holder = new RecommendEntranceViewHolder(view,context);
                break;
            case HolderType.RECOMMEDN_TYPE_FOOTER:
                // The footer and ad layouts inflate with a null root, so their root layout_*
                // attributes are not turned into layout params.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comice_loading_more, null, false);
                holder = new ComicListFooterViewHolder(view);
                break;
            case HolderType. RECOMMEDN_TYPE_COMIC_ADLARGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admain_layout, null, false);
                // The ad holder gets parent's context instead of the context argument that every
                // other holder gets.
                holder = new RecommendAdViewHolder(view,parent.getContext());
                break;
        }
        // null when the type matches no case, since holder keeps its initial value.
        return holder;
    }
}
