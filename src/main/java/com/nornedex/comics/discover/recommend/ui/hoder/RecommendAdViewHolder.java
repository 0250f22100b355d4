/*
 * RecyclerView holder for an ad row. The constructor finds the ad_container group and adds the
 * view of a new AdViewHolder to it. setData forwards the row's adbanner to that AdViewHolder.
 * setHeadListener tags the row with its position and attaches a click listener that can be shared.
 */
package com.nornedex.comics.discover.recommend.ui.hoder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nornedex.comics.R;
import com.nornedex.comics.discover.recommend.model.RecommendFormatData;
import com.nornedex.comics.utils.adview.AdViewHolder;

public class RecommendAdViewHolder extends RecyclerView.ViewHolder {

    ViewGroup mAdContainer;
    AdViewHolder mHolder;
    private  Context mContext;
    public RecommendAdViewHolder(View itemView,Context context) {
        super(itemView);
        mContext = context;
        mAdContainer = (ViewGroup) itemView.findViewById(R.id.ad_container);
        mHolder = new AdViewHolder(mContext);
        mAdContainer.addView(mHolder.getView());
    }

    public void setData(RecommendFormatData data) {
        // A row without an adbanner skips the refresh, so the ad view keeps whatever it showed
        // before.
        if (data.adbanner != null && mHolder !=null) {
            mHolder.refreshData(data.adbanner);
        }
    }
    public void setHeadListener(int position, View.OnClickListener listener) {
        itemView.setTag(position);
        itemView.setOnClickListener(listener);
    }
}
