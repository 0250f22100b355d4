/*
 * Shows the search history kept by the presenter in a RecyclerView. The item count and each row's
 * text are read from the presenter when rows are bound, and every row is a SearchHistoryHolder
 * that forwards taps to the listener stored here. That listener is handed to each holder when the
 * holder is created, so setItemClickListener must run before rows are first laid out.
 */
package com.nornedex.comics.discover.search.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornedex.comics.R;
import com.nornedex.comics.discover.search.presenter.SearchPresenter;
import com.nornedex.comics.discover.search.ui.holder.SearchHistoryHolder;

/**
 * 
 * 搜索界面历史记录的Adapter
 *
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SearchPresenter mSearchHistoryPresenter;
    /**
     * Copied into each holder at creation, so later changes do not reach holders already built.
     */
    private OnHistoryItemClickListener mListener;

    public interface OnHistoryItemClickListener {
        void onItemClick(View view, String item);

        void onItemClear(View view, String item);
    }

    public SearchHistoryAdapter(SearchPresenter presenter) {
        mSearchHistoryPresenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_recycle_item_history, parent, false);
        return new SearchHistoryHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof SearchHistoryHolder) {
            SearchHistoryHolder mHolder = (SearchHistoryHolder) holder;
            mHolder.mHistoryText.setText(mSearchHistoryPresenter.getHistoryRecord(position));
        }
    }

    @Override
    public int getItemCount() {
        return mSearchHistoryPresenter.getHistoryRecordSize();
    }


    public void setItemClickListener(OnHistoryItemClickListener myItemClickListener) {
        this.mListener = myItemClickListener;
    }
}
