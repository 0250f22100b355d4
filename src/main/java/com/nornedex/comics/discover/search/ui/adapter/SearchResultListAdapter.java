/*
 * Lists comic search results from the presenter, optionally followed by one footer row after the
 * last comic. getItemViewType picks the row type and SearchResultListViewHolderFactory turns it
 * into a holder. Normal rows get the comic for their position and use this adapter as their click
 * listener. A click on a result opens the catalogue browser for that comic, so the context passed
 * in must be an Activity.
 */
package com.nornedex.comics.discover.search.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nornedex.comics.R;
import com.nornedex.comics.browser.catagolue.BrowseCatagolueActivity;
import com.nornedex.comics.discover.search.presenter.SearchPresenter;
import com.nornedex.comics.discover.search.ui.holder.SearchResultListNormalViewHolder;
import com.nornedex.comics.discover.search.ui.holder.SearchResultListViewHolderFactory;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;

/**
 * 
 * 搜索结果Adapter
 *
 */
public class SearchResultListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private SearchPresenter mSearchResultListPresenter;

    private Context mContext;
    /**
     * When true, one extra row sits at index getComicSize().
     */
    private boolean mEnableFooter = false;

    public SearchResultListAdapter(Context context, SearchPresenter presenter) {
        this.mContext = context;
        mSearchResultListPresenter = presenter;
    }


    public void enableFooter(boolean enable) {
        if (mEnableFooter != enable) {
            boolean old = mEnableFooter;
            mEnableFooter = enable;
            if (old) {
                // The flag is already cleared, so getItemCount() equals the comic count, which is
                // the index the footer had; with 10 comics, the footer at index 10 is removed.
                notifyItemRemoved(getItemCount());
            } else {
                // The flag is already set, so getItemCount() - 1 is the comic count, the new
                // footer's index; with 10 comics, this is 11 - 1 = 10.
                notifyItemInserted(getItemCount() - 1);
            }
        }
    }
    public boolean isFooter(int position) {
        return position == mSearchResultListPresenter.getComicSize();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SearchResultListViewHolderFactory.create(parent, viewType, mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof SearchResultListNormalViewHolder) {
            SearchResultListNormalViewHolder mHolder = (SearchResultListNormalViewHolder) holder;
            mHolder.setData(mSearchResultListPresenter.getComic(position));
            mHolder.setListener(this, position);
        }
    }

    @Override
    public int getItemCount() {
        return (mEnableFooter) ? mSearchResultListPresenter.getComicSize() + 1 : mSearchResultListPresenter.getComicSize();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the footer row gets VIEW_TYPE_FOOTER; with 3 comics and the footer on, position 3
        // is the footer and positions 0 to 2 are normal.
        return (mEnableFooter && isFooter(position)) ? SearchResultListViewHolderFactory.VIEW_TYPE_FOOTER : SearchResultListViewHolderFactory.VIEW_TYPE_NORMAL;
    }


    @Override
    public void onClick(View v) {
        // The tag is the adapter position stored by SearchResultListNormalViewHolder.setListener;
        // the bound check below skips positions no longer backed by a comic.
        int position = (Integer) v.getTag();
        if(position < mSearchResultListPresenter.getComicSize()) {
            switch (v.getId()) {
                case R.id.comics_search_item_view: {
                    ComicsStatisticAgent.onEvent("Trace_Content_Source_Click_HX", "source", "search");
                    Intent it = new Intent(mContext, BrowseCatagolueActivity.class);
                    it.putExtra("comic", mSearchResultListPresenter.getComic(position));
                    it.putExtra("from", "search");
                    mContext.startActivity(it);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    break;
                }
                default:
                    break;
            }
        }
    }

}
