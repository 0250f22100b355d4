/*
 * Shows one suggestion with its keyword part coloured, and tags the row with its position for the
 * adapter's shared click listener.
 */
package com.nornedex.comics.discover.search.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornedex.comics.R;
import com.nornedex.comics.widget.PartColorTextView;

/**
 * 联想Holder
 *
 */
public class SearchSuggestionHolder extends RecyclerView.ViewHolder {

    public PartColorTextView mTextView;
    Context mContext;

    public SearchSuggestionHolder(View itemView,Context context) {
        super(itemView);
        mContext = context;
        this.mTextView = (PartColorTextView) itemView.findViewById(R.id.seach_suggestion_item_title);
    }

    public void setData(String text, String keyWord) {
        try {
            mTextView.matcherSearchTitle(mContext.getResources().getColor(R.color.search_suggestion_keyword), text, keyWord);
        }catch (Exception e){
            mTextView.setText(text);
        }
    }

    public void setListener(View.OnClickListener listener, int position) {
        // SearchSuggestAdapter.onClick reads this tag back as an Integer.
        itemView.setTag(position);
        this.itemView.setOnClickListener(listener);
    }


}
