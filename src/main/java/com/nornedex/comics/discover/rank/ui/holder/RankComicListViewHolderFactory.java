/*
 * Turns a view type code from RankComicsListAdapter.getItemViewType into a holder: -2 is the
 * header, -1 a ranked row and -3 the footer. The placeholder types -6 and -5 reuse the header and
 * row layouts but get holders that only draw fake content. Any other code yields an empty holder
 * around a bare View.
 */
package com.nornedex.comics.discover.rank.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornedex.comics.R;
import com.nornedex.comics.discover.classify.ui.holder.ComicListFooterViewHolder;

/**
 * RecycleView ViewHolder
 * 
 */
public class RankComicListViewHolderFactory {
    
    public static RecyclerView.ViewHolder create(ViewGroup parent, int viewType, Context context) {
        View itemView = null;
        RecyclerView.ViewHolder viewHolder = null;
        // Layouts are inflated with attachToRoot false, so the RecyclerView attaches them itself
        // while the parent's layout params still apply.
        switch (viewType) {
            case -2:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_recycle_item_header, parent, false);
                viewHolder = new RankComicsListHeaderViewHolder(itemView, context);
                break;
            case -1:
            	itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_recycle_item_normal, parent, false);
                viewHolder = new RankComicsListNormalViewHolder(itemView, context);
                break;
            case -3:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comice_loading_more, parent, false);
                viewHolder = new ComicListFooterViewHolder(itemView);
                break;
            case -6:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_recycle_item_header, parent, false);
                viewHolder = new RankComicsListHeaderFakeViewHolder(itemView, context);
                break;
            case -5:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_recycle_item_normal, parent, false);
                viewHolder = new RankComicListFakeItemViewHolder(itemView);
                break;
            // No layout is inflated here; itemView stays null and the holder wraps a new empty
            // View.
            default:
                viewHolder = new RankComicListNullItemViewHolder(new View(parent.getContext()));
                break;
        }
        return viewHolder;
    }
}
