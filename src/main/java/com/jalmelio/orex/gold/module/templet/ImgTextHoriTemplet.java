/*
 * Builds a compact ad card with a fixed 120x80dp video box on the left and a text column on its
 * right. The column holds a one-line title above a description of up to two lines. init, called
 * from the ModHolder constructor, builds the views and their RelativeLayout rules. setTracker
 * fills the video, title, description and mark from the bound ad data. Unlike the other templates,
 * it adds no layout-change listener, so the box keeps its fixed size.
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
 * 图片在左，文案在右（图看文卡）
 */
public class ImgTextHoriTemplet extends ModHolder {
    /**
     * No initializers on these fields, because init assigns them during the parent constructor and
     * an initializer would run later and null them out.
     */
    RelativeLayout videoRow;
    RelativeLayout textColumn;
    TextView titleView;
    TextView descView;
    ImageView adTagView;
    MoveeAdVideoPlayer videoPlayer;
    RecyclingImageView markView;

    public ImgTextHoriTemplet(Context context) {
        super(context);
    }

    public ImgTextHoriTemplet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImgTextHoriTemplet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        super.init();

        float density = getContext().getResources().getDisplayMetrics().density;
        float width = getContext().getResources().getDisplayMetrics().widthPixels;

        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        videoRow = new RelativeLayout(getContext());
        textColumn = new RelativeLayout(getContext());
        // The text column's RIGHT_OF rule needs this id to find the video box.
        videoRow.setId(View.generateViewId());
        titleView = new TextView(getContext());
        // The description's BELOW rule depends on this id being set before that rule is built.
        titleView.setId(View.generateViewId());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The title uses a mid grey and the description a lighter one, so the title stands out
        // more.
        titleView.setTextColor(Color.parseColor("#5C5C5C"));
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        descView = new TextView(getContext());
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        descView.setTextColor(Color.parseColor("#CACACA"));
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        adTagView = new ImageView(getContext());
        adTagView.setScaleType(ImageView.ScaleType.FIT_XY);
        adTagView.setImageResource(R.drawable.ad_tag);
        markView = new RecyclingImageView(getContext());
        videoPlayer = new MoveeAdVideoPlayer(getContext());
        videoPlayer.setScaleType(ImageView.ScaleType.FIT_XY);
        videoPlayer.setMediaListener(this);
        // The box size is in dp and does not depend on the screen width; at density 2 it is
        // 240x160px. Its right margin is 0 because the text column's 8dp left margin supplies the
        // gap.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) ((120 * density)), (int) ((80 * density)));
        layoutParams.topMargin = (int) (12 * density);
        layoutParams.bottomMargin = (int) (12 * density);
        layoutParams.leftMargin = (int) (12 * density);
        layoutParams.rightMargin = 0;
        // The column takes all the width to the right of the box, stops 12dp from the card's right
        // edge, and is centred vertically against the card.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams.MATCH_PARENT), LayoutParams.WRAP_CONTENT);
        layoutParams2.leftMargin = (int) (8 * density);
        layoutParams2.rightMargin = (int) (12 * density);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.addRule(RelativeLayout.RIGHT_OF, videoRow.getId());
        // The title is pinned to the column's top and sized to its text.
        RelativeLayout.LayoutParams title = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        title.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The description spans the column's full width below the title, so its two lines wrap
        // within the column.
        RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pp.addRule(RelativeLayout.BELOW, titleView.getId());
        // The ad tag is 31x12dp at the video box's bottom-right.
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int) (31 * density), (int) (12 * density));
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The player is added first so the mark and ad tag draw over it.
        videoRow.addView(videoPlayer, layoutParams5);
        videoRow.addView(markView, params4);
        videoRow.addView(adTagView, layoutParams3);
        // The description is added before the title, but RelativeLayout resolves BELOW by
        // dependency rather than by child order, so it still lands under the title.
        textColumn.addView(descView, pp);
        textColumn.addView(titleView, title);
        this.addView(videoRow, layoutParams);
        this.addView(textColumn, layoutParams2);
        // Taps anywhere on the card reach ModHolder.onClick.
        this.setOnClickListener(this);
    }

    @Override
    public int getType() {
        // A fixed type code unique among the templates here.
        return 42;
    }

    @Override
    public void setTracker(AdTracker tracker) {
        // A null tracker leaves the card as it was; otherwise super binds adInfo before the views
        // read it.
        if (tracker != null) {
            super.setTracker(tracker);
            videoPlayer.setUrl(adInfo.getMainCover(), adInfo.material.video);
            titleView.setText(adInfo.getTitle());
            descView.setText(adInfo.getDesc());
            markView.setImageUrl(adInfo.getMark());

        }
    }
}
