/*
 * Maps the list adapter's view type codes to holders: -5 gives the placeholder row and -1 gives
 * the normal comic row. Both inflate the same item layout, which is why the placeholder holder can
 * find the normal row's view ids. Any other code gets an empty holder.
 */
package com.nornedex.comics.discover.classify.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornedex.comics.R;

/**
 * 类说明：ViewHolder管理中心
 */
public class ComicListViewHolderFactory {

    public static RecyclerView.ViewHolder create(ViewGroup parent, int viewType, Context context) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            // 假Item
            case -5: {
                // Inflated with the parent but not attached, because RecyclerView attaches the
                // item itself.
                View fakeItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.discovery_recycle_item, parent, false);
                holder = new ComicListFakeItemViewHolder(fakeItem);
                break;
            }
            // 普通Item
            case -1: {
                View item = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.discovery_recycle_item, parent, false);
                holder = new ComicListNormalViewHolder(item, context);
                break;
            }
            default:
                // Any other type, for example -2, gets a bare View with no layout.
                holder = new ComicListNullItemViewHolder(new View(parent.getContext()));
                break;
        }
        return holder;
    }
}
