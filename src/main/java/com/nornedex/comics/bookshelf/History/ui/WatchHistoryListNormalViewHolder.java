/*
 * Holds the views of one history row and fills them from a Comic: title, update time, latest
 * chapter text, source, cover, and a continue button whose icon and label depend on whether the
 * comic is subscribed. In selection mode the checkbox replaces the continue group. setListener
 * stores the row position as the tag of the row, the continue button and the checkbox, so the
 * shared click listener can find the comic.
 */
package com.nornedex.comics.bookshelf.History.ui;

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

public class WatchHistoryListNormalViewHolder extends RecyclerView.ViewHolder {
    /**
     * Shows month and day only; each holder has its own formatter, used while binding.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd");
    private Context mContext;
    public SimpleDraweeView mCover;
    public TextView mComicTitle;
    public TextView mUpdateTitle;
    public TextView mUpdateTime;
    public ImageView mContinue; // 继续
    public TextView mContinueLabel;
    public ImageView mSelected; // 选中
    public TextView mSource;

    public WatchHistoryListNormalViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        mCover = (SimpleDraweeView) itemView.findViewById(R.id.comics_mine_history_item_civ_cover);
        mComicTitle = (TextView) itemView.findViewById(R.id.comics_mine_history_item_tv_title);
        mUpdateTitle = (TextView) itemView.findViewById(R.id.comics_mine_history_item_tv_update_title);
        mUpdateTime = (TextView) itemView.findViewById(R.id.comics_mine_history_item_tv_time);
        mSource = (TextView) itemView.findViewById(R.id.comics_mine_history_item_tv_source);
        mContinue = (ImageView) itemView.findViewById(R.id.comics_mine_history_item_iv_continue);
        mContinueLabel = (TextView) itemView.findViewById(R.id.comics_mine_history_item_tv_continue);
        mSelected = (ImageView) itemView.findViewById(R.id.comics_mine_history_item_checkbox);
    }

    public void setData(Comic data, boolean isLongCick) {
        mComicTitle.setText(data.title);
        // mtime holds seconds; the long literal makes the product a long in milliseconds, so 1000
        // seconds becomes 1,000,000 ms without int overflow.
        mUpdateTime.setText(mDateFormat.format(new Date(data.mtime * 1000L)));
        mUpdateTitle.setText(data.lastComicDesc);
        mSource.setText("来源于 " + data.source);
        mContinue.setImageResource(data.isSub ? R.drawable.mine_history_continue : R.drawable.browse_bottom_sub_icon);
        mContinueLabel.setText(data.isSub ? R.string.discover_continue : R.string.browse_catagolue_subscribe);
        // The placeholder is set on the hierarchy before the cover request starts.
        GenericDraweeHierarchy hierarchy = mCover.getHierarchy();
        hierarchy.setPlaceholderImage(R.drawable.search_fake_cover);
        mCover.setHierarchy(hierarchy);
        FrescoUtils.loadImage(mCover, data.cover);
        // Selection mode hides the continue button's parent container and shows the checkbox;
        // normal mode does the opposite.
        if (isLongCick) { // 切换长按状态
            mSelected.setVisibility(View.VISIBLE);
            ((View) mContinue.getParent()).setVisibility(View.GONE);
        } else {
            mSelected.setVisibility(View.GONE);
            ((View) mContinue.getParent()).setVisibility(View.VISIBLE);
        }
        // Refreshes the checkbox image, since a recycled holder may still show another comic's
        // state.
        updateSelectState(data);
    }

    public void updateSelectState(Comic data) {
        if (data.isSelected) {
            mSelected.setImageResource(R.drawable.long_click_checked);
        } else {
            mSelected.setImageResource(R.drawable.long_click_uncheck);
        }
    }
    /**
     * The row and the continue button are guarded against repeated taps, while the checkbox takes
     * every tap directly, so quick toggles each count.
     */
    public void setListener(View.OnClickListener onClickListener, int tag) {
        itemView.setTag(tag);
        PreventMultiClickUtils.preventRepeatedClick(itemView, onClickListener);
        mContinue.setTag(tag);
        PreventMultiClickUtils.preventRepeatedClick(mContinue, onClickListener);

        mSelected.setTag(tag);
        mSelected.setOnClickListener(onClickListener);
    }
}
