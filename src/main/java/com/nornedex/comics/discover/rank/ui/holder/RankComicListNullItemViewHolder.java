/*
 * Holder with no behaviour of its own; the factory wraps a bare View in it for unknown view types.
 */
package com.nornedex.comics.discover.rank.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 发现 -> 排行 空 Item的ViewHolder
 * 
 */
public class RankComicListNullItemViewHolder extends RecyclerView.ViewHolder {

    public RankComicListNullItemViewHolder(View itemView) {
        super(itemView);        
    }
}
