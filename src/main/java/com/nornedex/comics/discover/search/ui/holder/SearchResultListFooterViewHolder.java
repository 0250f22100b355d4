/*
 * Wraps the inflated footer view for the result list; it carries no data, and the adapter's
 * onBindViewHolder leaves it untouched.
 */
package com.nornedex.comics.discover.search.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 
 * 搜索结果列表底部Holder
 *
 */
public class SearchResultListFooterViewHolder extends RecyclerView.ViewHolder {

    public SearchResultListFooterViewHolder(View footer) {
        super(footer);
    }
}
