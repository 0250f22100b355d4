/*
 * Builds a media-only card: one box holding a video player, with an ad tag and a mark image in its
 * bottom corners, then fills it from an ad tracker. init sizes the box from the screen width, with
 * the height 3/2 of the width. After attach, VertImgLayoutListener resizes the box from the card's
 * real width using aspectRatio. setTracker must follow init, because it writes into views that
 * init creates.
 */
package com.jalmelio.orex.gold.module.templet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalmelio.orex.R;
import com.jalmelio.orex.core.AdTracker;
import com.jalmelio.sdk.imageloader.RecyclingImageView;
import com.jalmelio.sdk.movee.MoveeAdVideoPlayer;

public class VertImgTemplet extends ModHolder {

    MoveeAdVideoPlayer videoPlayer;
    RecyclingImageView markImage;
    /**
     * Height over width, so the box is taller than it is wide. The listener reads this field,
     * while init uses its own 3f/2f literal.
     */
    public float aspectRatio = 3f / 2f;
    /**
     * Non-null once registered, which stops a reattach from adding a second listener.
     */
    private VertImgLayoutListener layoutListener;
    ImageView tagImage;
    RelativeLayout container;

    public VertImgTemplet(Context context) {
        super(context);
    }

    public VertImgTemplet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VertImgTemplet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getType() {
        return 45;
    }

    @Override
    public void init() {
        super.init();

        float dens = getContext().getResources().getDisplayMetrics().density;
        float width = getContext().getResources().getDisplayMetrics().widthPixels;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // At a screen width of 1080 px and density 3.0 this is 1008 by 1512 px, with 12 dp margins
        // on every side.
        RelativeLayout.LayoutParams imageContainerParam =
                new RelativeLayout.LayoutParams((int) (width - 24 * dens), (int) ((width - 24 * dens) * (3f / 2f)));
        imageContainerParam.topMargin = (int) (12 * dens);
        imageContainerParam.bottomMargin = (int) (12 * dens);
        imageContainerParam.leftMargin = (int) (12 * dens);
        imageContainerParam.rightMargin = (int) (12 * dens);

        container = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams tagParam = new RelativeLayout.LayoutParams((int) (31 * dens), (int) (12 * dens));
        tagParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tagParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        tagImage = new ImageView(getContext());
        tagImage.setScaleType(ImageView.ScaleType.FIT_XY);
        tagImage.setImageResource(R.drawable.ad_tag);

        RelativeLayout.LayoutParams markParam =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        markParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        markParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        markImage = new RecyclingImageView(getContext());

        RelativeLayout.LayoutParams videoParam =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        videoPlayer = new MoveeAdVideoPlayer(getContext());
        videoPlayer.setScaleType(ImageView.ScaleType.FIT_XY);
        videoPlayer.setMediaListener(this);

        // Adding order sets drawing order: the video at the bottom, then the mark, then the tag on
        // top.
        container.addView(videoPlayer, videoParam);
        container.addView(markImage, markParam);
        container.addView(tagImage,tagParam);
        addView(container, imageContainerParam);

        // The card registers itself as its own click listener.
        setOnClickListener(this);
    }

    @Override
    public void setTracker(AdTracker tracker) {
        // A null tracker is ignored.
        if (tracker == null)
            return;
        super.setTracker(tracker);
        // Reads adInfo.media.url directly, so a tracker whose media is null throws here.
        videoPlayer.setUrl(adInfo.getMainCover(), adInfo.media.url);
        markImage.setImageUrl(adInfo.getMark());
    }

    /**
     * The first attach adds a listener that keeps the container at card width minus 24 dp.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (layoutListener == null) {
            layoutListener = new VertImgLayoutListener(this);
            addOnLayoutChangeListener(layoutListener);
        }
    }
}
