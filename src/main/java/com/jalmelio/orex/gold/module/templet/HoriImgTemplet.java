/*
 * Builds an ad card that shows only a 16:9 video block, with 12dp of space on every side. A mark
 * image sits at the block's bottom-left and an ad tag at its bottom-right. init runs from the
 * ModHolder constructor and creates the views. setTracker binds only the cover, the video and the
 * mark, and a layout-change listener is added on the first attach.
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

public class HoriImgTemplet extends ModHolder {
    /**
     * Becomes 9/16 only after init has run, since field initializers execute after the parent
     * constructor returns.
     */
    public float aspectRatio = 9f / 16;
    RelativeLayout container;
    ImageView adTagView;
    MoveeAdVideoPlayer videoPlayer;
    RecyclingImageView markView;
    /**
     * Created once on the first attach and kept across detach and reattach.
     */
    private HoriImgLayoutListener layoutListener;

    public HoriImgTemplet(Context context) {
        super(context);
    }

    public HoriImgTemplet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HoriImgTemplet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        super.init();

        float density = getContext().getResources().getDisplayMetrics().density;
        float width = getContext().getResources().getDisplayMetrics().widthPixels;

        // The card fills its parent's width and wraps its height around the video block.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container = new RelativeLayout(getContext());
        adTagView = new ImageView(getContext());
        adTagView.setScaleType(ImageView.ScaleType.FIT_XY);
        adTagView.setImageResource(R.drawable.ad_tag);
        markView = new RecyclingImageView(getContext());
        videoPlayer = new MoveeAdVideoPlayer(getContext());
        videoPlayer.setScaleType(ImageView.ScaleType.FIT_XY);
        videoPlayer.setMediaListener(this);
        // Width is the screen width minus 12dp on each side. For example, 1080px at density 3
        // gives 1008px. The height is that width times 9/16, aspectRatio's default, which is not
        // yet set while init runs from the parent constructor.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) ((width - 24 * density)), (int) (((width - 24 * density)) * (9f / 16)));
        // With 12dp above and below, the card is the video height plus 24dp; at 1080px and density
        // 3 that is 567 + 72 = 639px.
        layoutParams.topMargin = (int) (12 * density);
        layoutParams.bottomMargin = (int) (12 * density);
        layoutParams.leftMargin = (int) (12 * density);
        layoutParams.rightMargin = (int) (12 * density);
        // The ad tag is 31x12dp in the block's bottom-right corner.
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int) (31 * density), (int) (12 * density));
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The mark keeps its natural size in the bottom-left corner.
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // The player goes in first so the mark and tag drawn after it appear over it.
        container.addView(videoPlayer, layoutParams5);
        container.addView(markView, params4);
        container.addView(adTagView, layoutParams3);
        addView(container, layoutParams);
        // Taps on the card go to ModHolder.onClick.
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard keeps reattachment from registering a duplicate listener.
        if (layoutListener == null) {
            layoutListener = new HoriImgLayoutListener(this);
            addOnLayoutChangeListener(layoutListener);
        }
    }

    @Override
    public int getType() {
        // A fixed type code, distinct from the 46, 42 and 40 returned by the other templates.
        return 44;
    }

    @Override
    public void setTracker(AdTracker tracker) {
        // A null tracker is ignored, so the previous video and mark stay in place.
        if (tracker != null) {
            // Must precede the view updates because it assigns adInfo from the tracker's adData.
            super.setTracker(tracker);
            videoPlayer.setUrl(adInfo.getMainCover(), adInfo.material.video);
            markView.setImageUrl(adInfo.getMark());
        }
    }
}
