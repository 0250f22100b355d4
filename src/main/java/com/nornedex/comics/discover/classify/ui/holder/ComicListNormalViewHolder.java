/*
 * Binds one comic to a list row: title, source, follower count and a cover loaded through Fresco.
 * When the cover bitmap arrives, the row shows the cover, tints the source label with a colour
 * taken from the cover, and sizes a shadow view to fit under it. Because holders are recycled,
 * each async callback compares the comic it was started for with mBoundComic and does nothing if
 * the row has since been rebound to another comic.
 */
package com.nornedex.comics.discover.classify.ui.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornedex.comics.R;
import com.nornedex.comics.fresco.DisplayResult;
import com.nornedex.comics.fresco.FrescoUtils;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.utils.DensityUtil;
import com.nornedex.comics.utils.MXDisplayUtils;
import com.nornedex.comics.widget.ShadowLayerView;
import com.nornedex.comics.widget.rx.PreventMultiClickUtils;

public class ComicListNormalViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView mCoverImage;
    public TextView mTitle;
    public TextView mSource;
    public TextView mCount;

    private Context mContext;
    private ShadowLayerView mShadowView;
    private FrameLayout mCoverView;
    /**
     * The comic this row was last bound to. Async callbacks compare against it by reference to
     * detect that the row was recycled.
     */
    private Comic mBoundComic;
    public ComicListNormalViewHolder(View item, Context context) {
        super(item);
        mContext = context;
        mCoverImage = (SimpleDraweeView)item.findViewById(R.id.comics_discovery_item_civ_cover);
        mTitle = (TextView)item.findViewById(R.id.comics_discovery_item_tv_title);
        mSource = (TextView)item.findViewById(R.id.comics_discovery_item_tv_source);
        mCount = (TextView)item.findViewById(R.id.comics_discovery_item_tv_count);
        mCoverView = (FrameLayout)item.findViewById(R.id.comics_discovery_item_fl_cover);
        mShadowView = (ShadowLayerView)item.findViewById(R.id.comics_category_shadow_bg);
    }

    public void setData(final Comic comic) {
        // Recorded before the image load starts, so the callbacks below can tell whether they are
        // stale.
        mBoundComic = comic;
        mTitle.setText(comic.title);
        mSource.setText("来源于 "+comic.source);
        mCount.setText(comic.subNum+"人在追");

        // The placeholder is set on every bind, so a recycled row shows the fake cover instead of
        // the previous comic's image until the new one loads.
        GenericDraweeHierarchy hierarchy = mCoverImage.getHierarchy( );
        hierarchy.setPlaceholderImage( R.drawable.discovery_fake_cover_bg );
        mCoverImage.setHierarchy(hierarchy);
        // The loaded bitmap is used only to sample colours; the view itself is given the cover URI
        // and loads through its own Drawee pipeline.
        FrescoUtils.loadImageCallbackUI(mContext, comic.cover, new DisplayResult<Bitmap>() {
            @Override
            public void onSuccess(Bitmap result) {
                // If the row was rebound to another comic while loading, this result belongs to
                // the old comic and is dropped.
                if (mBoundComic != comic) {
                    return;
                }
                mCount.setVisibility(View.VISIBLE);
                mCoverImage.setImageURI(comic.cover);
                // The tint runs first, then the shadow is resized to the cover's current measured
                // size.
                setCoverShadow(result);
                setShadowVIew();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Both clickable views carry the adapter position as their tag, so one shared listener can
     * tell which row was tapped.
     */
    public void setListener(View.OnClickListener listener, int position) {
        mTitle.setTag(position);
        mCoverView.setTag(position);
        PreventMultiClickUtils.preventRepeatedClick(mCoverView, listener);
        PreventMultiClickUtils.preventRepeatedClick(mTitle, listener);
    }

    /**
     * Sizes the shadow to the cover's size from its last measure pass, 8dp taller in height. If
     * the cover has not been measured yet, the width is 0.
     */
    private void setShadowVIew() {
        mShadowView.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mShadowView.getLayoutParams();
        params.width = mCoverImage.getMeasuredWidth();
        params.height = mCoverImage.getMeasuredHeight()+ MXDisplayUtils.dp2px(8.0F);
        mShadowView.setLayoutParams(params);
    }

    /**
     * Colour sampling is skipped when the cover has no drawable yet or the bitmap is null.
     */
    private void setCoverShadow(Bitmap bitmap) {
        if (mCoverImage.getDrawable() != null && bitmap != null) {
            // The comic is captured now because the palette is generated asynchronously, and the
            // row may be rebound before it completes.
            final Comic bound = mBoundComic;
            Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    if(palette == null || bound != mBoundComic) {
                        return ;
                    }
                    int color = getPaletteColor(palette);
                    // A vertical gradient from fully transparent (0) at the top to the sampled
                    // colour at the bottom, so the label fades into the cover's tone.
                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0, color});
                    gd.setCornerRadius(DensityUtil.dp2px(mContext, 2.0F));
                    mSource.setBackgroundDrawable(gd);
                }
            });
        }
    }

    /**
     * Picks the muted swatch first, then the vibrant swatch, then the first swatch of any kind,
     * and falls back to opaque white. For example, with no muted swatch but a vibrant one, the
     * vibrant RGB is returned.
     */
    public int getPaletteColor(Palette palette) {
        int color = 0xFFFFFFFF;
        if (palette.getMutedSwatch() != null) {
            color = palette.getMutedSwatch().getRgb();
        } else if (palette.getVibrantSwatch() != null) {
            color = palette.getVibrantSwatch().getRgb();
        } else if (palette.getSwatches().size() > 0){
            color = palette.getSwatches().get(0).getRgb();
        }
        return color;
    }
}
