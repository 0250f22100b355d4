/*
 * Binds one ranked comic below the header to a row showing its title, latest-chapter text, update
 * date, author, new marker, rank number, and a cover with a shadow sized once the cover loads.
 * setListener gives the row a shared click listener and tags it with its adapter position, so the
 * listener can tell rows apart.
 */
package com.nornedex.comics.discover.rank.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nornedex.comics.R;
import com.nornedex.comics.fresco.DisplayResult;
import com.nornedex.comics.fresco.FrescoUtils;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.utils.MXDisplayUtils;
import com.nornedex.comics.widget.ShadowLayerView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RankComicsListNormalViewHolder extends RecyclerView.ViewHolder {

    /**
     * Formats update times as month and day only, using the default locale and time zone; each
     * holder has its own instance.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd");

    private Context mContext;
    public SimpleDraweeView mCoverImage;
    public TextView mTitle;
    public TextView mLatestInfo;
    public TextView mUpdateTime;
    public TextView mAuthor;
    public ImageView mNewImage;
    private LinearLayout mItemView;
    private TextView mRank;
    private ShadowLayerView mShadow;

    public RankComicsListNormalViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        mItemView = (LinearLayout) itemView.findViewById(R.id.home_rank_item_view);
        mCoverImage = (SimpleDraweeView) itemView.findViewById(R.id.home_rank_item_civ_cover);
        mTitle = (TextView) itemView.findViewById(R.id.home_rank_item_tv_title);
        mLatestInfo = (TextView) itemView.findViewById(R.id.home_rank_item_tv_latest_info);
        mUpdateTime = (TextView) itemView.findViewById(R.id.home_rank_item_tv_update_time);
        mAuthor = (TextView) itemView.findViewById(R.id.home_rank_item_tv_author);
        mNewImage = (ImageView) itemView.findViewById(R.id.home_rank_iv_new);
        mRank = (TextView) itemView.findViewById(R.id.home_rank_item_rank);
        mShadow = (ShadowLayerView) itemView.findViewById(R.id.rank_normal_shadow_bg);
    }

    /**
     * Expects a non-null author, and shows rank exactly as passed, with no offset added here.
     */
    public void setData(Comic model, int rank) {
        mTitle.setText(model.title);
        mLatestInfo.setText(model.lastComicDesc);
        mNewImage.setVisibility(model.isNew ? View.VISIBLE : View.GONE);
        // mtime is multiplied by 1000 to turn seconds into the milliseconds Date expects. The
        // 1000L literal makes this long arithmetic, since an int product would overflow once mtime
        // passes about 2,147,483 seconds.
        mUpdateTime.setText(mDateFormat.format(new Date(model.mtime * 1000L)));
        mAuthor.setText(model.author.nickname);
        GenericDraweeHierarchy placeholder =   mCoverImage.getHierarchy();
        placeholder.setPlaceholderImage(R.drawable.search_fake_cover);
        mCoverImage.setHierarchy(placeholder);
        FrescoUtils.loadImage(mCoverImage, model.cover, new DisplayResult<ImageInfo>() {
            @Override
            public void onSuccess(ImageInfo imageInfo) {
                setShadowVIew(mShadow, mCoverImage);
            }

            @Override
            public void onFailure() {

            }
        });
        mRank.setText(String.valueOf(rank));
    }

    /**
     * Same sizing as the header's shadows, but adds MXDisplayUtils.dp2px(8) to the cover's
     * measured height; the shadow's layout params must be FrameLayout.LayoutParams for the cast.
     */
    private void setShadowVIew(View shadow, View imageView) {
        shadow.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) shadow.getLayoutParams();
        layoutParams.width = imageView.getMeasuredWidth();
        layoutParams.height = imageView.getMeasuredHeight() + MXDisplayUtils.dp2px(8);
        shadow.setLayoutParams(layoutParams);
    }

    public void setListener(View.OnClickListener listener, int position) {
        // The tag carries the position to the shared listener, which reads it back with getTag. It
        // is reset on every call because RecyclerView reuses holders for different positions.
        mItemView.setTag(position);
        mItemView.setOnClickListener(listener);
    }
}
