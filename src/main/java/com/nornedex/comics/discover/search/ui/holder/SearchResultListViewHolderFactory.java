/*
 * Turns a result-list view type into a holder. The footer and normal types inflate their own
 * layouts, and any other type gets an empty placeholder holder, so create never returns null.
 */
package com.nornedex.comics.discover.search.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornedex.comics.R;

public class SearchResultListViewHolderFactory {

    /**
     * These are the values the adapter's getItemViewType returns; they must differ from each other
     * and match the switch cases below.
     */
    public static final int VIEW_TYPE_FOOTER = -3;
    public static final int VIEW_TYPE_NORMAL = -1;

    /**
     * 根据type产生对应的holder
     */
    public static RecyclerView.ViewHolder create(ViewGroup parent, int type, Context context) {
        RecyclerView.ViewHolder holder;
        switch (type) {
            case VIEW_TYPE_FOOTER:
                View footer = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.comics_common_recycle_footer, parent, false);
                holder = new SearchResultListFooterViewHolder(footer);
                break;
            case VIEW_TYPE_NORMAL:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.search_recycle_item_result, parent, false);
                holder = new SearchResultListNormalViewHolder(view, context);
                break;
            default:
                // Any other type, such as 0, lands here with an empty View instead of failing.
                holder = new SearchResultListNullItemViewHolder(new View(parent.getContext()));
                break;
        }

        return holder;
    }
}
