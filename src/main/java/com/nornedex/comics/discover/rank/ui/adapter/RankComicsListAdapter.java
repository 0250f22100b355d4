/*
 * Binds one rank tab's list. Row 0 is a header, the middle rows each show one comic starting from
 * the fourth, and the last row is a "no more data" footer. While the presenter reports fake data,
 * rows get the placeholder types -6 and -5 instead. getItemViewType picks the type code,
 * RankComicListViewHolderFactory builds the matching holder, and onBindViewHolder fills it from
 * the presenter. Row clicks come back to onClick, which opens the catalogue screen for that comic.
 */
package com.nornedex.comics.discover.rank.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nornedex.comics.R;
import com.nornedex.comics.browser.catagolue.BrowseCatagolueActivity;
import com.nornedex.comics.discover.classify.ui.holder.ComicListFooterViewHolder;
import com.nornedex.comics.discover.rank.presenter.RankComicListPresenter;
import com.nornedex.comics.discover.rank.ui.holder.RankComicListViewHolderFactory;
import com.nornedex.comics.discover.rank.ui.holder.RankComicsListHeaderViewHolder;
import com.nornedex.comics.discover.rank.ui.holder.RankComicsListNormalViewHolder;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;

/**
 * 发现 -> 排行 漫画列表的Adapter
 * 
 */
public class RankComicsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    private Context mContext;
    private RankComicListPresenter mRankComicsListPresenter;

    public RankComicsListAdapter(Context context, RankComicListPresenter presenter) {
        mContext = context;
        mRankComicsListPresenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RankComicListViewHolderFactory.create(parent, viewType, mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Types -6 and -5 fall to default and bind nothing, because the placeholder holders draw
        // themselves in their constructors.
        int type = getItemViewType(position);
        switch (type) {
            case -2:
            	RankComicsListHeaderViewHolder headItemHolder = (RankComicsListHeaderViewHolder)holder;
            	headItemHolder.setData(mRankComicsListPresenter.getModel());
            	headItemHolder.setListener();            	
                break;
            case -1:
            	RankComicsListNormalViewHolder normalItemHolder = (RankComicsListNormalViewHolder)holder;
            	// Row p shows comic index p + 2 with rank number p + 3, so row 1 binds comic 3 and
            	// labels it 4; normal rows never reach indices 0 to 2.
            	normalItemHolder.setData(mRankComicsListPresenter.getComic(position + 2), position + 3);
            	normalItemHolder.setListener(this, position);
            	break;
            case -3:
                ComicListFooterViewHolder footItemholder = (ComicListFooterViewHolder) holder;
                footItemholder.setMessage(mContext.getResources().getString(R.string.common_no_more_data));
                break;
            default:
                break;
        }
    }

    /**
     * 列表项数量: 头部显示前三名, 尾部为无更多数据提示
     * 
     */
    @Override
    public int getItemCount() {
        // Size minus one: for example, 10 comics give 9 rows, made of the header, 7 normal rows
        // for comics 3 to 9, and the footer at row 8.
        int count = mRankComicsListPresenter.getComicSize();
        count--;
        return count;
    }

    @Override
    public void onClick(View v) {
        // The tag is expected to hold the row position given to setListener, and it is mapped to a
        // comic with the same + 2 offset used when binding.
        int position = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.home_rank_item_view:
                ComicsStatisticAgent.onEvent("Trace_Content_Rank_Click_HX", 
				"rank_name", mRankComicsListPresenter.getComicTitle() );
				ComicsStatisticAgent.onEvent("Trace_Content_Source_Click_HX", 
				"source", "rank");

            	Intent intent = new Intent(mContext, BrowseCatagolueActivity.class);
            	intent.putExtra("comic", mRankComicsListPresenter.getComic(position + 2));

            	intent.putExtra("from", "rank");
            	intent.putExtra("rank", mRankComicsListPresenter.getComicTitle());

            	mContext.startActivity(intent);
            	((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            default:
                break;
        }
    }
	
	@Override
	public int getItemViewType(int position)
	{
	    if(mRankComicsListPresenter.isFakeData()) {
	        return (position == 0) ? -6 : -5;
	    } else {
	        return (position == 0) ? -2 : ((position == (mRankComicsListPresenter.getComicSize()-2)) ? -3 : -1);
	    }
	}
}
