/*
 * Builds an ad card whose top row holds a 40dp icon and a one-line title, with a description of up
 * to two lines below it and a video block below that. The video block is a 16:9 player with a mark
 * image at its bottom-left and an ad tag at its bottom-right. init runs from the ModHolder
 * constructor and creates and places every view. setTracker then fills those views from the bound
 * ad data. A layout-change listener is added the first time the card is attached to a window, and
 * clicks on the card go to ModHolder.onClick.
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

public class BiImgTextTemplet extends ModHolder {
    /**
     * Holds 9/16 only once construction has finished, because field initializers run after the
     * parent constructor has already called init; nothing in this class reads it.
     */
    public float aspectRatio = 9f / 16;
    /**
     * Stays null until the first attach and is never cleared, so detaching and reattaching reuse
     * the same listener.
     */
    private BiImgTextLayoutListener layoutListener;
    /**
     * The view fields have no initializers because init assigns them from inside the ModHolder
     * constructor; an initializer here would run afterwards and reset them to null.
     */
    RelativeLayout titleRow;
    RelativeLayout videoContainer;
    RecyclingImageView iconView;
    TextView titleView;
    TextView descView;
    ImageView adTagView;
    MoveeAdVideoPlayer videoPlayer;
    RecyclingImageView markView;

    public BiImgTextTemplet(Context context) {
        super(context);
    }

    public BiImgTextTemplet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BiImgTextTemplet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        // Calling super first creates lifecycleHelper; without it the helper stays null and every
        // lifecycle hook in ModHolder does nothing.
        super.init();
        float density = getContext().getResources().getDisplayMetrics().density;
        float width = getContext().getResources().getDisplayMetrics().widthPixels;
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleRow = new RelativeLayout(getContext());
        // The generated id is what lets the description's BELOW rule refer to this row; an unset
        // id would leave that rule pointing at no view.
        titleRow.setId(View.generateViewId());
        videoContainer = new RelativeLayout(getContext());
        iconView = new RecyclingImageView(getContext());
        // Needed for the title's RIGHT_OF rule.
        iconView.setId(View.generateViewId());
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(Color.parseColor("#1A1A1A"));
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        descView = new TextView(getContext());
        // Must be set before the video container's BELOW rule reads getId() further down, or that
        // rule would store an unset id.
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
        // Routes player start, pause, complete and error callbacks to ModHolder, which turns them
        // into AdEvents.
        videoPlayer.setMediaListener(this);
        // A fixed 40dp row with 12dp top and side margins; at density 3 that is 120px tall with
        // 36px margins.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (40 * density));
        titleParams.topMargin = (int) (12 * density);
        titleParams.bottomMargin = 0;
        titleParams.leftMargin = (int) (12 * density);
        titleParams.rightMargin = (int) (12 * density);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Width is the screen width less the 12dp side margins. For example, 1080px at density 3
        // gives 1080 - 72 = 1008px. The height is that width times 9/16, aspectRatio's default,
        // which is not yet set while init runs from the parent constructor.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) ((width - 24 * density)), (int) (((width - 24 * density)) * (9f / 16)));
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = (int) (12 * density);
        layoutParams.leftMargin = (int) (12 * density);
        layoutParams.rightMargin = (int) (12 * density);
        layoutParams.addRule(RelativeLayout.BELOW, descView.getId());
        // The 40dp square icon fills the row's full height at its left edge.
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams((int) (40 * density), (int) (40 * density));
        layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        layoutParams2.leftMargin = (int) (8 * density);
        // The title sits 8dp to the right of the icon and is centred on the row's height.
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams8.leftMargin = (int) (12 * density);
        layoutParams8.rightMargin = (int) (12 * density);
        layoutParams8.topMargin = (int) (8 * density);
        layoutParams8.bottomMargin = (int) (8 * density);
        // The description is placed 8dp below the title row and keeps 8dp of space beneath it.
        layoutParams8.addRule(RelativeLayout.BELOW, titleRow.getId());
        // The ad tag is 31x12dp and pinned to the video's bottom-right corner; at density 3 that
        // is 93x36px.
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int) (31 * density), (int) (12 * density));
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        titleRow.addView(iconView, layoutParams7);
        titleRow.addView(titleView, layoutParams2);
        // The player is added first so the mark and ad tag added after it draw on top of it.
        videoContainer.addView(videoPlayer, layoutParams5);
        videoContainer.addView(markView, params4);
        videoContainer.addView(adTagView, layoutParams3);
        this.addView(titleRow, titleParams);
        this.addView(descView, layoutParams8);
        this.addView(videoContainer, layoutParams);
        // Makes a tap anywhere on the card reach ModHolder.onClick, unless a child view takes the
        // touch first.
        this.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check stops a second listener from being added each time the card is
        // reattached.
        if (layoutListener == null) {
            layoutListener = new BiImgTextLayoutListener(this);
            addOnLayoutChangeListener(layoutListener);
        }
    }

    @Override
    public int getType() {
        // A fixed type code that differs from the other templates (44, 42 and 40) and from
        // ModHolder's 0.
        return 46;
    }

    @Override
    public void setTracker(AdTracker tracker) {
        // A null tracker leaves the whole card unchanged, keeping whatever content was bound
        // before.
        if (tracker != null) {
            // This must run first because it sets adInfo, which every line below reads; it also
            // casts the tracker to TempletMod.
            super.setTracker(tracker);
            videoPlayer.setUrl(adInfo.getMainCover(), adInfo.material.video);
            iconView.setImageUrl(adInfo.getIcon());
            titleView.setText(adInfo.getTitle());
            descView.setText(adInfo.getDesc());
            markView.setImageUrl(adInfo.getMark());
        }
    }
}
