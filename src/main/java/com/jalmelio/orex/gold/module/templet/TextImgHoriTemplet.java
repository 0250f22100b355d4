/*
 * Builds a card with text on the left and a fixed 120 by 80 dp media box on the right, then fills
 * it from an ad tracker. init creates every child view and layout rule in code. setTracker writes
 * the cover, media url, title, description and mark into those views, so it must follow init. The
 * card registers itself as its own click listener and as the player's media listener.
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

public class TextImgHoriTemplet extends ModHolder {

    /**
     * Fills the media box; the tag and mark are added after it, so they draw on top of it.
     */
    MoveeAdVideoPlayer videoPlayer;
    TextView titleView;
    TextView descView;
    RelativeLayout imageContainer;
    RelativeLayout textContainer;
    ImageView tagImage;
    RecyclingImageView markImage;

    public TextImgHoriTemplet(Context context) {
        super(context);
    }

    public TextImgHoriTemplet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextImgHoriTemplet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getType() {
        return 42;
    }

    @Override
    public void init() {
        super.init();

        float dens = getContext().getResources().getDisplayMetrics().density;
        float width = getContext().getResources().getDisplayMetrics().widthPixels;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        imageContainer = new RelativeLayout(getContext());
        textContainer = new RelativeLayout(getContext());
        // The id must exist before textContainerLP uses it for LEFT_OF; without it the text is not
        // kept to the left of the image.
        imageContainer.setId(View.generateViewId());

        titleView = new TextView(getContext());
        // Needed before descParam applies BELOW to this id; otherwise the description overlaps the
        // title.
        titleView.setId(View.generateViewId());
        // DIP units keep the text size independent of the user's font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(Color.parseColor("#5C5C5C"));
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        descView = new TextView(getContext());
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        descView.setTextColor(Color.parseColor("#CACACA"));
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);

        tagImage = new ImageView(getContext());
        tagImage.setScaleType(ImageView.ScaleType.FIT_XY);
        tagImage.setImageResource(R.drawable.ad_tag);

        markImage = new RecyclingImageView(getContext());

        videoPlayer = new MoveeAdVideoPlayer(getContext());
        videoPlayer.setScaleType(ImageView.ScaleType.FIT_XY);
        videoPlayer.setMediaListener(this);

        // At density 3.0 this is 360 by 240 px, pinned to the right edge. With the card at
        // WRAP_CONTENT, this box and its 12 dp top and bottom margins make the card at least 104
        // dp tall.
        RelativeLayout.LayoutParams imgParam =
                new RelativeLayout.LayoutParams((int) (120 * dens), (int) (80 * dens));
        imgParam.topMargin = (int) (12 * dens);
        imgParam.bottomMargin = (int) (12 * dens);
        imgParam.rightMargin = (int) (12 * dens);
        imgParam.leftMargin = 0;
        imgParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The MATCH_PARENT width is bounded by LEFT_OF, so the text runs from 12 dp inside the
        // left edge to 8 dp before the image box, centred vertically.
        RelativeLayout.LayoutParams textContainerLP =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textContainerLP.leftMargin = (int) (12 * dens);
        textContainerLP.rightMargin = (int) (8 * dens);
        textContainerLP.addRule(RelativeLayout.CENTER_VERTICAL);
        textContainerLP.addRule(RelativeLayout.LEFT_OF, imageContainer.getId());

        RelativeLayout.LayoutParams titleParam =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        RelativeLayout.LayoutParams descParam =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descParam.addRule(RelativeLayout.BELOW, titleView.getId());

        // A 31 by 12 dp ad tag in the media box's bottom-right corner; the mark sits bottom-left.
        RelativeLayout.LayoutParams tagParam =
                new RelativeLayout.LayoutParams((int) (31 * dens), (int) (12 * dens));
        tagParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tagParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        RelativeLayout.LayoutParams markParam =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        markParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        markParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        RelativeLayout.LayoutParams videoParam =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        textContainer.addView(descView, descParam);
        textContainer.addView(titleView, titleParam);
        imageContainer.addView(videoPlayer, videoParam);
        imageContainer.addView(tagImage, tagParam);
        imageContainer.addView(markImage, markParam);

        addView(imageContainer, imgParam);
        addView(textContainer, textContainerLP);

        setOnClickListener(this);
    }

    @Override
    public void setTracker(AdTracker tracker) {
        // A null tracker leaves the current content untouched.
        if (tracker == null)
            return;

        super.setTracker(tracker);
        // Reads adInfo.media.url directly, so a tracker whose media is null throws here.
        videoPlayer.setUrl(adInfo.getMainCover(), adInfo.media.url);
        titleView.setText(adInfo.getTitle());
        descView.setText(adInfo.getDesc());
        markImage.setImageUrl(adInfo.getMark());
    }
}
