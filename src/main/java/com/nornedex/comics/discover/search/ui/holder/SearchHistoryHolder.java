/*
 * Holds one history row: a text view showing the record and a clear icon. Both send their clicks
 * to this holder, which reports the row's current text to the listener as either a selection or a
 * clear.
 */
package com.nornedex.comics.discover.search.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nornedex.comics.R;
import com.nornedex.comics.discover.search.ui.adapter.SearchHistoryAdapter;

/**
 * 
 * 搜索历史记录Holder
 *
 */
public class SearchHistoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView mHistoryText;

    private SearchHistoryAdapter.OnHistoryItemClickListener mListener;

    public SearchHistoryHolder(View itemView, SearchHistoryAdapter.OnHistoryItemClickListener listener) {
        super(itemView);
        this.mListener = listener;
        this.mHistoryText = (TextView) itemView.findViewById(R.id.comics_search_history_item_tv);

        itemView.findViewById(R.id.comics_search_history_item_iv_clear).setOnClickListener(this);
        this.mHistoryText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a null listener, every tap does nothing.
        if(mListener != null) {
            if(v.getId() == R.id.comics_search_history_item_tv) {
                mListener.onItemClick(v, mHistoryText.getText().toString());
            } else {
                mListener.onItemClear(v, mHistoryText.getText().toString());
            }
        }

    }

}
