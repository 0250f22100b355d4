/*
 * Holds the add-comic footer row: setListener tags the row and its add button with the position
 * and routes only the button's clicks to the listener.
 */
package com.nornedex.comics.bookshelf.subscribed.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.nornedex.comics.R;

/**
 * 订阅漫画 - 底部Holder
 */
public class SubscribedListFooterViewHolder extends RecyclerView.ViewHolder {

    private Context mContext;
    private RelativeLayout mAdd;

    public SubscribedListFooterViewHolder(View view) {
        super(view);
        mAdd = (RelativeLayout) itemView.findViewById(R.id.home_book_shelf_sub_footer_rv_add);
    }

    public void setListener(View.OnClickListener listener, int position) {
        // The adapter's onClick reads this tag to bound-check the click.
        itemView.setTag(position);
        mAdd.setTag(position);
        mAdd.setOnClickListener(listener);
    }
}
