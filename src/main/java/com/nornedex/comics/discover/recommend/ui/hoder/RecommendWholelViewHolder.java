/*
 * Binds a comic entry with its title, last-update description and date, source, cover and a
 * continue button. setData formats the update time and loads the cover behind a placeholder.
 * setListener tags the row and the continue button with the position and routes clicks on both to
 * one listener through PreventMultiClickUtils.
 */
package com.nornedex.comics.discover.recommend.ui.hoder;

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
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecommendWholelViewHolder extends RecyclerView.ViewHolder {

    public TextView mComicTitle;
    public SimpleDraweeView mCover;
    public TextView mUpdateTitle;
    public TextView mUpdateTime;
    public TextView mSource;
    public ImageView mContinue;
    private SimpleDateFormat mDateFormat;
    private Context mContext;
    public RecommendWholelViewHolder(View itemView, Context context) {
        super(itemView);
        // MM-dd shows month and day only, in the default locale and time zone; each holder keeps
        // its own formatter.
        mDateFormat = new SimpleDateFormat("MM-dd");
        mContext = context;
        mCover = (SimpleDraweeView) itemView.findViewById(R.id.recommend_whole_item_civ_cover);
        mComicTitle = (TextView) itemView.findViewById(R.id.recommend_whole_item_tv_title);
        mUpdateTitle = (TextView) itemView.findViewById(R.id.recommend_whole_item_tv_update_title);
        mUpdateTime = (TextView) itemView.findViewById(R.id.recommend_whole_item_tv_time);
        mSource = (TextView) itemView.findViewById(R.id.recommend_whole_item_tv_source);
        mContinue = (ImageView) itemView.findViewById(R.id.recommend_whole_item_iv_continue);
    }

    public void setData(Comic comic) {

        mComicTitle.setText(comic.title);
        // mtime is in seconds, and multiplying by 1000L gives milliseconds in long arithmetic so
        // large values do not overflow. For example, mtime 86400 becomes 86400000 ms, one day
        // after the epoch, shown as 01-02 in UTC.
        mUpdateTime.setText(mDateFormat.format(new Date(comic.mtime*1000L)));
        mUpdateTitle.setText(comic.lastComicDesc);
        // A fixed Chinese label comes before the source name; a null source shows as "null".
        mSource.setText("来源于 "+comic.source);
        GenericDraweeHierarchy hierarchy = mCover.getHierarchy();
        hierarchy.setPlaceholderImage(R.drawable.search_fake_cover);
        mCover.setHierarchy(hierarchy);
        FrescoUtils.loadImage(mCover,comic.cover);

    }

    public void setListener(View.OnClickListener listener,int position) {
        itemView.setTag(position);
        // Both views carry the same position tag, so the shared listener has to use the clicked
        // view itself to tell a row click from a continue click.
        mContinue.setTag(position);
        PreventMultiClickUtils.preventRepeatedClick(itemView,listener);
        PreventMultiClickUtils.preventRepeatedClick(mContinue,listener);


    }
}
