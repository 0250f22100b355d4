/*
 * Empty holder wrapping a bare View. The factory returns it for unrecognised view types so the
 * adapter always gets a non-null holder.
 */
package com.nornedex.comics.discover.classify.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 未知类型时返回的空ViewHolder
 */
public class ComicListNullItemViewHolder extends RecyclerView.ViewHolder {
    public ComicListNullItemViewHolder(View itemView) {
        super(itemView);
    }
}
