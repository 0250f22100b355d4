/*
 * Turns a SubscribedHolderType value into a freshly inflated holder for the subscribed list: a
 * comic card, the add footer, or the shared loading row. An unknown type falls back to a comic
 * card, so create never returns null.
 */
package com.nornedex.comics.bookshelf.subscribed.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornedex.comics.R;
import com.nornedex.comics.discover.classify.ui.holder.ComicListFooterViewHolder;

/**
 * 已订阅列表holder工厂类
 */
public class SubscribedHolderFactory {

    public static RecyclerView.ViewHolder create(ViewGroup parent, int viewType, Context context) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case SubscribedHolderType.TYPE_NORMAL:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookshelf_subscribed_recycle_item, parent, false);
                // Comic cards receive the context for image loading; the footer holder needs none.
                holder = new SubscribedListNormalViewHolder(view, context);
                break;
            case SubscribedHolderType.TYPE_FOOTER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookshelf_sub_recycle_footer, parent, false);
                holder = new SubscribedListFooterViewHolder(view);
                break;
            case SubscribedHolderType.TYPE_LOADING:
                // Inflated from the given context with no parent, unlike the other rows, so the
                // layout root's own layout params are not applied.
                view = LayoutInflater.from(context).inflate(R.layout.comice_loading_more, null, false);
                holder = new ComicListFooterViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookshelf_subscribed_recycle_item, parent, false);
                holder = new SubscribedListNormalViewHolder(view, context);
        }
        return holder;
    }
}
