/*
 * Binds the entrance row, which has two image buttons. setClickListener makes the category button
 * open CategoryActivity and the rank button open RankActivity, and each click also reports its own
 * named event to ComicsStatisticAgent. The buttons do nothing until setClickListener has been
 * called.
 */
package com.nornedex.comics.discover.recommend.ui.hoder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.nornedex.comics.R;
import com.nornedex.comics.discover.classify.ui.CategoryActivity;
import com.nornedex.comics.discover.rank.ui.RankActivity;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;

public class RecommendEntranceViewHolder extends RecyclerView.ViewHolder {

    private ImageView mCateBtn;
    private ImageView mRankBtn;
    private Context mContext;
    public RecommendEntranceViewHolder(View itemView,Context context) {
        super(itemView);
        mContext = context;
        mCateBtn = (ImageView) itemView.findViewById(R.id.recommend_item_entrance_iv_cate);
        mRankBtn = (ImageView) itemView.findViewById(R.id.recommed_item_entrance_iv_rank);
    }

    public void setClickListener() {
        mCateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity starts from the stored context before the event is logged; each
                // button uses its own event name, so the two openings are counted separately.
                mContext.startActivity(new Intent(mContext, CategoryActivity.class));
                ComicsStatisticAgent.onEvent("Trace_Classify_Open_HX");
            }
        });
        mRankBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, RankActivity.class));
                ComicsStatisticAgent.onEvent("Trace_Rank_Open_HX");
            }
        });
    }
}
