/*
 * Builds a card with a description on top and a media box below it, then fills it from an ad
 * tracker. init first sizes the box from the screen width. Once the card is attached, a
 * TextImgVertLayoutListener resizes the box from the card's real width using aspectRatio.
 * setTracker must follow init, because it writes into views that init creates.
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

public class TextImgVertTemplet extends ModHolder {

    TextView descView;
    ImageView tagImage;
    RecyclingImageView markImage;
    RelativeLayout imageContainer;
    MoveeAdVideoPlayer videoPlayer;
    /**
     * Read by the layout listener on each horizontal bounds change. init uses its own 9f/16f
     * literal, so a changed value applies only from the next resize.
     */
    public float aspectRatio = 9f / 16f;

    public TextImgVertTemplet(Context context) {
        super(context);
    }

    public TextImgVertTemplet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextImgVertTemplet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getType() {
        return 41;
    }

    @Override
    public void init() {
        super.init();
        float dens = getContext().getResources().getDisplayMetrics().density;
        float width = getContext().getResources().getDisplayMetrics().widthPixels;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        imageContainer = new RelativeLayout(getContext());
        descView = new TextView(getContext());
        // Needed before containerParam applies BELOW to this id; otherwise the box overlaps the
        // description.
        descView.setId(View.generateViewId());

        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        descView.setTextColor(Color.parseColor("#5C5C5C"));
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);

        tagImage = new ImageView(getContext());
        tagImage.setScaleType(ImageView.ScaleType.FIT_XY);
        tagImage.setImageResource(R.drawable.ad_tag);

        markImage = new RecyclingImageView(getContext());

        videoPlayer = new MoveeAdVideoPlayer(getContext());
        videoPlayer.setScaleType(ImageView.ScaleType.FIT_XY);
        videoPlayer.setMediaListener(this);

        // The starting size comes from the screen width: at 1080 px and density 3.0 the box is
        // 1008 by 567 px. The listener corrects it once the card's own width is known.
        RelativeLayout.LayoutParams containerParam =
                new RelativeLayout.LayoutParams((int) (width - 24 * dens), (int) ((width - 24 * dens) * (9f / 16f)));
        containerParam.topMargin = 0;
        // No top margin, because the description's 8 dp bottom margin already separates the two.
        containerParam.bottomMargin = (int) (12 * dens);
        containerParam.leftMargin = (int) (12 * dens);
        containerParam.rightMargin = (int) (12 * dens);
        containerParam.addRule(RelativeLayout.BELOW, descView.getId());

        RelativeLayout.LayoutParams descParam =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descParam.leftMargin = (int) (12 * dens);
        descParam.rightMargin = (int) (12 * dens);
        descParam.topMargin = (int) (12 * dens);
        descParam.bottomMargin = (int) (8 * dens);
        descParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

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

        // The video is added first, so the tag and mark drawn after it appear above it in the
        // box's corners.
        imageContainer.addView(videoPlayer, videoParam);
        imageContainer.addView(tagImage, tagParam);
        imageContainer.addView(markImage, markParam);

        // The description is pinned to the top and ellipsized after two lines, so the box below
        // moves down as the text grows.
        addView(descView, descParam);
        addView(imageContainer, containerParam);

        setOnClickListener(this);
    }

    @Override
    public void setTracker(AdTracker tracker) {
        // A null tracker is ignored and the current content stays.
        if (tracker == null)
            return;

        super.setTracker(tracker);
        // Reads adInfo.media.url directly, so a tracker whose media is null throws here.
        videoPlayer.setUrl(adInfo.getMainCover(), adInfo.media.url);
        descView.setText(adInfo.getDesc());
        markImage.setImageUrl(adInfo.getMark());
    }

    /**
     * Set once by onAttachedToWindow; a non-null value means the listener is already registered.
     */
    private View.OnLayoutChangeListener layoutListener;

    /**
     * A single listener is registered on the first attach. It resizes imageContainer whenever the card's
     * horizontal bounds change.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (layoutListener == null) {
            layoutListener = new TextImgVertLayoutListener(this);
            addOnLayoutChangeListener(layoutListener);
        }
    }
}
