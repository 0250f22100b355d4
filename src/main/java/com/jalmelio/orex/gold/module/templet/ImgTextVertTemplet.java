/*
 * Builds an ad card with a 16:9 video block at the top, carrying a mark at its bottom-left and an
 * ad tag at its bottom-right. A description of up to two lines sits beneath the block. init,
 * called from the ModHolder constructor, creates and places the views. setTracker fills the video,
 * description and mark from the bound ad data. A layout-change listener is added once, on the
 * first attach.
 */
package com.jalmelio.orex.gold.module.templet;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.orex.R;
import com.jalmelio.orex.core.AdTracker;
import com.jalmelio.sdk.imageloader.RecyclingImageView;
import com.jalmelio.sdk.movee.MoveeAdVideoPlayer;

/**
 * 图片在上，文案在下
 */
public class ImgTextVertTemplet extends ModHolder {
    /**
     * Reads 9/16 only after construction, since the initializer runs after init has already been
     * called by the parent constructor.
     */
    public float aspectRatio = 9f / 16;
    /**
     * Null until the first attach, then kept for later reattachments.
     */
    private ImgTextVertLayoutListener layoutListener;
    RelativeLayout container;
    TextView descView;
    ImageView adTagView;
    MoveeAdVideoPlayer videoPlayer;
    RecyclingImageView markView;

    public ImgTextVertTemplet(Context context) {
        super(context);
    }

    public ImgTextVertTemplet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImgTextVertTemplet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        super.init();
        float density = getContext().getResources().getDisplayMetrics().density;
        float width = getContext().getResources().getDisplayMetrics().widthPixels;
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container = new RelativeLayout(getContext());
        // The id is set so the description's BELOW rule can reference the video block.
        container.setId(View.generateViewId());
        descView = new TextView(getContext());
        descView.setId(View.generateViewId());
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        descView.setTextColor(Color.parseColor("#5C5C5C"));
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        adTagView = new ImageView(getContext());
        adTagView.setScaleType(ImageView.ScaleType.FIT_XY);
        adTagView.setImageResource(R.drawable.ad_tag);
        markView = new RecyclingImageView(getContext());
        videoPlayer = new MoveeAdVideoPlayer(getContext());
        videoPlayer.setScaleType(ImageView.ScaleType.FIT_XY);
        videoPlayer.setMediaListener(this);
        // Sized from the display width at construction: at 720px and density 2 the width is 720 -
        // 48 = 672px and the height is 672 * 9/16 = 378px. The literal 9f / 16 is used because
        // aspectRatio is still 0 while init runs.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) ((width - 24 * density)), (int) (((width - 24 * density)) * (9f / 16)));
        // The block has 12dp above and at its sides, and an 8dp gap separates it from the
        // description.
        layoutParams.topMargin = (int) (12 * density);
        layoutParams.bottomMargin = (int) (8 * density);
        layoutParams.leftMargin = (int) (12 * density);
        layoutParams.rightMargin = (int) (12 * density);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The description matches the block's 12dp side margins and ends 12dp above the card's
        // bottom.
        RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams8.leftMargin = (int) (12 * density);
        layoutParams8.rightMargin = (int) (12 * density);
        layoutParams8.topMargin = 0;
        layoutParams8.bottomMargin = (int) (12 * density);
        layoutParams8.addRule(RelativeLayout.BELOW, container.getId());
        // The ad tag is 31x12dp in the block's bottom-right corner, and the mark sits at its
        // bottom-left.
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int) (31 * density), (int) (12 * density));
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Adding the player first puts the mark and tag above it in drawing order.
        container.addView(videoPlayer, layoutParams5);
        container.addView(markView, params4);
        container.addView(adTagView, layoutParams3);

        this.addView(container, layoutParams);
        this.addView(descView, layoutParams8);
        // Taps on the card go to ModHolder.onClick.
        this.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard prevents a duplicate listener when the card is reattached.
        if (layoutListener == null) {
            layoutListener = new ImgTextVertLayoutListener(this);
            addOnLayoutChangeListener(layoutListener);
        }
    }

    @Override
    public int getType() {
        // A fixed type code distinct from the other templates.
        return 40;
    }

    @Override
    public void setTracker(AdTracker tracker) {
        // Null trackers are skipped; otherwise super sets adInfo, which the lines below need.
        if (tracker != null) {
            super.setTracker(tracker);
            videoPlayer.setUrl(adInfo.getMainCover(), adInfo.material.video);
            descView.setText(adInfo.getDesc());
            markView.setImageUrl(adInfo.getMark());

        }
    }
}
