/*
 * Feeds the discover recommendation list from the presenter's current list, framing it with an
 * entrance row at adapter position 0 and a no-more-data footer after the last entry, and can
 * splice in one ad entry. Adapter positions are shifted by one to index the data. View types come
 * from each entry, holders from RecommendHolderFactory, and grid span sizes are worked out per
 * entry. Clicks on section headers and comic cards come back here through the view's tag and open
 * the full-list or catalogue screens while logging statistics.
 */
package com.nornedex.comics.discover.recommend.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.nornedex.comics.R;
import com.nornedex.comics.browser.catagolue.BrowseCatagolueActivity;
import com.nornedex.comics.discover.classify.ui.holder.ComicListFooterViewHolder;
import com.nornedex.comics.discover.recommend.model.RecommendFormatData;
import com.nornedex.comics.discover.recommend.presenter.RecommedPresenter;
import com.nornedex.comics.discover.recommend.ui.RecommendWholeActivity;
import com.nornedex.comics.discover.recommend.ui.hoder.RecommendAdViewHolder;
import com.nornedex.comics.discover.recommend.ui.hoder.RecommendComicLargeViewHolder;
import com.nornedex.comics.discover.recommend.ui.hoder.RecommendComicNormalViewHolder;
import com.nornedex.comics.discover.recommend.ui.hoder.RecommendEntranceViewHolder;
import com.nornedex.comics.discover.recommend.ui.hoder.RecommendHeadViewHolder;
import com.nornedex.comics.discover.recommend.ui.hoder.RecommendHolderFactory;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;

import java.util.LinkedHashMap;
import java.util.List;

public class RecommendComicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{



    private Context mContext;
    private RecommedPresenter mPresenter;
    /**
     * Ad entry that getDatas splices into the presenter's list; set through
     * setAdRecommendFormatData, and null means no ad.
     */
    public RecommendFormatData admFormatData;

    public RecommendComicsAdapter(Context mContext, RecommedPresenter mPresenter) {
        this.mContext = mContext;
        this.mPresenter = mPresenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecommendHolderFactory.create(parent, viewType,mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Adapter position 0 is the entrance row, so the data index is one less; for the entrance
        // this gives -1 and for the footer the list size, and neither case reads data.
        int position = pos - 1;
        if(holder instanceof RecommendEntranceViewHolder){
            RecommendEntranceViewHolder itemHolder = (RecommendEntranceViewHolder) holder;
            itemHolder.setClickListener();
        }
        if (holder instanceof RecommendComicLargeViewHolder) {
            RecommendComicLargeViewHolder itemHolder = (RecommendComicLargeViewHolder) holder;
            itemHolder.setData(getDatas().get(position));
            itemHolder.setListener(this, position);
        }
        if(holder instanceof RecommendHeadViewHolder){
            RecommendHeadViewHolder itemHolder = (RecommendHeadViewHolder) holder;
            itemHolder.setData(getDatas().get(position));
            // Only headers with a non-empty hasMore get a click listener, because the click
            // handler passes hasMore on as the full list's URL.
            if(!TextUtils.isEmpty(getDatas().get(position).hasMore)){
                itemHolder.setHeadListener(position, this);
            }
        }
        if(holder instanceof RecommendComicNormalViewHolder){
            RecommendComicNormalViewHolder itemHolder = (RecommendComicNormalViewHolder) holder;
            itemHolder.setData(getDatas().get(position));
            itemHolder.setListener(position,this);
        }
        if(holder instanceof ComicListFooterViewHolder){
            ComicListFooterViewHolder footerViewHolder = (ComicListFooterViewHolder) holder;
            footerViewHolder.setMessage(mContext.getResources().getString(R.string.common_no_more_data));
        }
        if(holder instanceof RecommendAdViewHolder){
            RecommendAdViewHolder itemHolder = (RecommendAdViewHolder) holder;
            itemHolder.setData(getDatas().get(position));
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows at all, not even entrance or footer; otherwise two rows are
        // added, e.g. 3 entries give 5 rows: entrance at 0, entries at 1 to 3, footer at 4.
        return getDatas().size()==0?0:getDatas().size()+2;
    }



    /**
      * 按钮点击事件需要的方法
     */
    @Override
    public void onClick(View v) {
        // The tag is expected to hold the data index that onBindViewHolder handed to the holder,
        // not the adapter position.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.recommend_item_head:
                ComicsStatisticAgent.onEvent("Trace_Discover_All_Click_HX","source",getDatas().get(position).title);
                // Opens the full list for this section; the Activity cast below needs the adapter
                // to have been built with an Activity context.
                Intent intent = new Intent(mContext, RecommendWholeActivity.class);
                intent.putExtra("url",getDatas().get(position).hasMore);
                intent.putExtra("title",getDatas().get(position).title);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            // No break: large comic cards fall through and open the catalogue just like normal
            // cards.
            case R.id.recommend_item_comic_large:


            case R.id.recommend_item_normal:
                Comic comic=getDatas().get(position).comic;
                Intent intent1 = new Intent(mContext, BrowseCatagolueActivity.class);
                intent1.putExtra("comic",comic);
                intent1.putExtra("from", "recommend");
                mContext.startActivity(intent1);
                ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                ComicsStatisticAgent.onEvent("Trace_Discover_Recommend_Click_HX","source",getDatas().get(position).title);
                ComicsStatisticAgent.onEvent("Trace_Content_Source_Click_HX","source","recommend");
                // Entries whose position is not -1 also log a separate event with that position
                // and the comic title.
                if(getDatas().get(position).position != -1){
                    LinkedHashMap<String, String> stringStringLinkedHashMap = new LinkedHashMap<>();
                    stringStringLinkedHashMap.put("position", Integer.toString(getDatas().get(position).position));
                    stringStringLinkedHashMap.put("title", comic.title);
                    ComicsStatisticAgent.onEvent("Trace_Discover_quniang_Click_HX", stringStringLinkedHashMap);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Types -6 and -7 are reserved for the entrance and footer, so data entries must not use them,
     * since the holder factory picks a holder from the type alone.
     */
    @Override
    public int getItemViewType(int position) {
        // first item is the entrance (-6), the one after the data is the footer (-7)
        return position == 0? -6: position == getDatas().size()+1? -7: getDatas().get(position-1).type;
    }


    /**
     * Gives the number of grid spans a row takes; with a span count of 12, entrance, footer and
     * most types fill the row, type -4 takes 6 so two fit per row, and type -3 takes 4 so three
     * fit.
     */
    public int getSpanSize(int position) {
        int spanSize = 0;
        if(position == 0 || position == getDatas().size()+1){
            return 12;
        }
        int type = getDatas().get(position-1).type;
        switch (type) {
            case -8:
                spanSize = 12;
                break;
            case -4:
                spanSize = 6;
                break;
            case -3:
                spanSize = 4;
                break;
            case -2:
                spanSize = 12;
                break;
            case -1:
                spanSize = 12;
                break;

            default:
                spanSize = 12;
                break;
        }

        return spanSize;
    }

    /**
     * Re-reads the presenter's list on each call and, when an ad is set and the list is non-empty,
     * inserts the ad just before the last entry unless it is already there; e.g. 5 entries become
     * 6 with the ad at index 4. The contains check stops repeated calls from adding it again.
     */
    private List<RecommendFormatData> getDatas() {
        List<RecommendFormatData> recommendBeanList ;
        if(admFormatData!=null){
            Log.i("double","getDatas============1========");
            recommendBeanList =mPresenter.getRecommendBeanList();
            if(!recommendBeanList.isEmpty() && !recommendBeanList.contains(admFormatData)){
                recommendBeanList.add(recommendBeanList.size() - 1, admFormatData);
            }
        }else{
            Log.i("double","getDatas============2========");
            recommendBeanList =mPresenter.getRecommendBeanList();
        }
        return recommendBeanList;
    }

    /**
     * Only stores the ad for later getDatas calls; no notify call is made here.
     */
    public void setAdRecommendFormatData(RecommendFormatData adFormatdata){
        this.admFormatData=adFormatdata;
    }
}
