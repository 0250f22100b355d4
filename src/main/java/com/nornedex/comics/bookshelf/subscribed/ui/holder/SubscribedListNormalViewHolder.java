/*
 * Binds one subscribed comic card: title, latest-chapter text, source label, new badge and
 * selection checkbox. The cover loads asynchronously. On success the image is shown, a Palette
 * pass colours a gradient behind the source label, and a shadow view is resized to the cover. Each
 * async callback compares against mBoundComic, so a recycled holder ignores results for an earlier
 * comic. setListener tags the card and checkbox with the position that the adapter's click handler
 * reads.
 */
package com.nornedex.comics.bookshelf.subscribed.ui.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

/**
 * 已订阅列表item Holder
 */
public class SubscribedListNormalViewHolder extends RecyclerView.ViewHolder {

    private Context mContext;
    public SimpleDraweeView mCover;
    public TextView mTitle;
    public TextView mLatestInfo;
    public TextView mSource;
    public ImageView mNewImage;
    private ShadowLayerView mShadowView;
    public ImageView mSelected;
    /**
     * Written only by setData and compared by identity, not equals.
     */
    private Comic mBoundComic;

    public SubscribedListNormalViewHolder(View view, Context context) {
        super(view);
        mContext = context;

        mCover = (SimpleDraweeView) itemView.findViewById(R.id.comics_subscribed_item_civ_cover);
        mTitle = (TextView) itemView.findViewById(R.id.comics_subscribed_item_tv_title);
        mLatestInfo = (TextView) itemView.findViewById(R.id.comics_subscribed_item_tv_latest_info);
        mSource = (TextView) itemView.findViewById(R.id.comics_subscribed_item_tv_source);
        mNewImage = (ImageView) itemView.findViewById(R.id.comics_subscribed_iv_new);
        mShadowView = (ShadowLayerView) itemView.findViewById(R.id.comics_subscribed_shadow_bg);
        mSelected = (ImageView) itemView.findViewById(R.id.comics_subscribed_item_iv_checkbox);
    }

    public void setData(Comic comic, boolean isLongClick) {
        mBoundComic = comic;
        mTitle.setText(comic.title);
        mLatestInfo.setText(comic.lastComicDesc);

        // 设置占位图
        GenericDraweeHierarchy hierarchy = mCover.getHierarchy();
        // Reset on every bind so a recycled card does not show the previous comic's cover while
        // the new one loads.
        hierarchy.setPlaceholderImage(R.drawable.discovery_fake_cover_bg);
        mCover.setHierarchy(hierarchy);

        FrescoUtils.loadImageCallbackUI(mContext, comic.cover, new DisplayResult<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // If fast scrolling rebinds this holder to comic B, comic A's late bitmap arrives
                // here and is dropped.
                if (mBoundComic != comic) {
                    return;
                }
                // The cover gets its URI only after the bitmap arrives, so the placeholder stays
                // visible until then.
                mCover.setImageURI(comic.cover);
                // 异步加载图片后设置阴影部分
                setCoverShadow(bitmap);
                //设置阴影部分的高度和卡片高度一致
                setShadowVIew();
            }

            @Override
            public void onFailure() {

            }
        });
        String source = "来源于 " + comic.source;
        mSource.setText(source);
        mNewImage.setVisibility(comic.isNew ? View.VISIBLE : View.GONE);

        // 显示checkbox标志
        if (isLongClick) {
            mSelected.setVisibility(View.VISIBLE);
        } else {
            mSelected.setVisibility(View.GONE);
        }
        // The checkbox image follows the model flag even while the checkbox is hidden.
        updateSelectState(comic);
    }

    /**
     * 更新checkbox选择状态
     */
    public void updateSelectState(Comic comic) {
        // Only reads comic.isSelected; the adapter does the toggling.
        if (comic.isSelected){
            mSelected.setImageResource(R.drawable.long_click_checked);
        } else {
            mSelected.setImageResource(R.drawable.long_click_uncheck);
        }
    }

    /**
     * 设置点击事件监听
     */
    public void setListener(View.OnClickListener listener, int position) {
        itemView.setTag(position);
        // The card's listener goes through PreventMultiClickUtils while the checkbox's is set
        // directly; both views carry the same position tag.
        PreventMultiClickUtils.preventRepeatedClick(itemView, listener);
        mSelected.setTag(position);
        mSelected.setOnClickListener(listener);
    }

    /**
     * 设置阴影部分的背景
     */
    private void setCoverShadow(Bitmap bitmap) {
        // Skips the palette pass while the cover has no drawable or the bitmap is missing.
        if ((mCover.getDrawable() != null) && bitmap != null) {
            // Captured before the async palette pass so onGenerated can tell whether the holder
            // was rebound in the meantime.
            final Comic bound = mBoundComic;
            Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    if (palette != null && bound == mBoundComic) {
                        int paletteColor = getPaletteColor(palette);
                        // 使用渐变色
                        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, paletteColor});
                        gd.setCornerRadius(DensityUtil.dp2px(mContext, 2.0F));
                        mSource.setBackgroundDrawable(gd);
                    }
                }
            });
        }
    }

    /**
     * Prefers the muted swatch, then the vibrant one, then the first swatch found, and falls back
     * to white when none exist.
     */
    public int getPaletteColor(Palette palette) {
        int color = Color.WHITE;
        if (palette.getMutedSwatch() != null) {
            color = palette.getMutedSwatch().getRgb();
        } else if (palette.getVibrantSwatch() != null) {
            color = palette.getVibrantSwatch().getRgb();
        } else if (palette.getSwatches().size() > 0) {
            color = palette.getSwatches().get(0).getRgb();
        }
        return color;
    }

    /**
     * 设置阴影部分的高度和卡片一样
     */
    private void setShadowVIew() {
        mShadowView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mShadowView.getLayoutParams();
        // Uses the cover's measured size from its last layout pass; the height adds
        // MXDisplayUtils.dp2px(8.0F) on top.
        layoutParams.width = mCover.getMeasuredWidth();
        layoutParams.height = mCover.getMeasuredHeight() + MXDisplayUtils.dp2px(8.0F) ;
        mShadowView.setLayoutParams(layoutParams);
    }
}
