/*
 * Shows keyword suggestions in a RecyclerView. setData swaps in a new string list and keyword and
 * redraws every row, each SearchSuggestionHolder highlights the keyword inside its suggestion, and
 * a tap on a row is reported to the registered listener with that row's string.
 */
package com.nornedex.comics.discover.search.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornedex.comics.R;
import com.nornedex.comics.discover.search.ui.holder.SearchSuggestionHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 联想Adapter
 *
 */
public class SearchSuggestAdapter extends RecyclerView.Adapter<SearchSuggestionHolder> implements View.OnClickListener {

    private OnSuggestionItemClickListener mListener;

    /**
     * Starts empty so getItemCount() returns 0 before setData is called; setData replaces this
     * reference, so passing null would make getItemCount() throw.
     */
    private List<String> mDataList = new ArrayList<>();

    private String mKeyWord;
    private Context mContext;

    public SearchSuggestAdapter(Context context) {
        mContext = context;
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public SearchSuggestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_recycle_item_suggest, parent, false);
        return new SearchSuggestionHolder(view, mContext);
    }

    public void setData(List<String> dataList, String keyWord) {
        this.mDataList = dataList;
        this.mKeyWord = keyWord;
        // Every row is rebound because both the list and the keyword may have changed.
        notifyDataSetChanged();
    }

    /**
     * 设置值
     */
    @Override
    public void onBindViewHolder(SearchSuggestionHolder holder, int position) {
        if(holder instanceof SearchSuggestionHolder) {
            holder.setData(mDataList.get(position), mKeyWord);
            holder.setListener(this, position);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    @Override
    public void onClick(View v) {
        // The position comes from the tag set in SearchSuggestionHolder.setListener.
        int position = (Integer) v.getTag();
        // The click is dropped when no listener is set, when the view is not a suggestion row, or
        // when the list has shrunk below the tagged position.
        if(mListener != null && v.getId() == R.id.seach_suggestion_item && position < mDataList.size()) {
            mListener.onItemClick(v, mDataList.get(position));
        }
    }

    public void setOnItemClickListener(OnSuggestionItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnSuggestionItemClickListener {
        void onItemClick(View view, String item);
    }
}
