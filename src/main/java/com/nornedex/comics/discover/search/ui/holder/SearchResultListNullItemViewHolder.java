/*
 * Fallback holder wrapping a bare empty View, which the factory returns for any unrecognised view
 * type so that creation never returns null.
 */
package com.nornedex.comics.discover.search.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 
 * 防止异常错误出现给出带有View 的Holder
 *
 */
public class SearchResultListNullItemViewHolder extends RecyclerView.ViewHolder {

    public SearchResultListNullItemViewHolder(View itemView) {
        super(itemView);
    }
}
