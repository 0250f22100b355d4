/*
 * Binds one comic search result to its row: title, latest-entry text, subscriber count, a new
 * badge, the update date, and a cover image loaded through FrescoUtils with a placeholder.
 * setListener stores the row's adapter position as the view tag, so one shared click listener can
 * tell rows apart.
 */
package com.nornedex.comics.discover.search.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornedex.comics.R;
import com.nornedex.comics.fresco.FrescoUtils;
import com.nornedex.comics.pojo.Comic;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 搜索结果Holder
 *
 */
public class SearchResultListNormalViewHolder extends RecyclerView.ViewHolder {

    public TextView mTitle;

    public SimpleDraweeView mCover;

    public ImageView mNewImage;

    public TextView mSubNum;

    public TextView mLatestInfo;

    public TextView mUpdateTime;

    private Context mContext;

    /**
     * Formats the date as month and day with two digits each, without a year.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd");

    public SearchResultListNormalViewHolder(View itemView, Context context) {
        super(itemView);
        this.mContext = context;
        this.mCover = (SimpleDraweeView) itemView.findViewById(R.id.comics_search_item_civ_cover);
        this.mTitle = (TextView) itemView.findViewById(R.id.comics_search_item_tv_title);
        this.mLatestInfo = (TextView) itemView.findViewById(R.id.comics_search_item_tv_latest_info);
        this.mUpdateTime = (TextView) itemView.findViewById(R.id.comics_search_item_tv_update_time);
        this.mSubNum = (TextView) itemView.findViewById(R.id.comics_search_item_tv_sub_num);
        this.mNewImage = (ImageView) itemView.findViewById(R.id.comics_search_iv_new);
    }

    public void setData(Comic comic) {
        mTitle.setText(comic.title);
        mLatestInfo.setText(comic.lastComicDesc);
        // The count is shown with a fixed text suffix appended.
        mSubNum.setText(comic.subNum + "人追番");
        // GONE rather than INVISIBLE, so the badge takes no space when the comic is not new.
        mNewImage.setVisibility(comic.isNew ? View.VISIBLE : View.GONE);
        // Multiplying by 1000L makes the product a long, turning the second-based mtime into the
        // milliseconds that Date expects.
        mUpdateTime.setText(mDateFormat.format(new Date(comic.mtime * 1000L)));

        GenericDraweeHierarchy hierarchy = mCover.getHierarchy();
        // The placeholder is set again on each bind, so a recycled row shows it until the new
        // cover has loaded.
        hierarchy.setPlaceholderImage(R.drawable.search_fake_cover);
        mCover.setHierarchy(hierarchy);

        FrescoUtils.loadImage(mCover, comic.cover);
    }

    public void setListener(View.OnClickListener listener, int position) {
        // The listener's onClick reads this tag back as an Integer.
        itemView.setTag(position);
        this.itemView.setOnClickListener(listener);
    }

}
