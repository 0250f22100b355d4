/*
 * An image view that always shows the liked-button selector drawable, so its selected state
 * chooses which image appears. Each constructor starts it unselected.
 */
package com.nornedex.comics.ballot.comment.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nornedex.comics.R;

public class LikedImageView extends ImageView {

    /**
     * A state-list drawable resource; the selected flag picks its image.
     */
    private int mBackgroundResource = R.drawable.comment_liked_btn_selector;

    public LikedImageView(Context context) {
        super(context);
        setImageResource(mBackgroundResource);
        setSelected(false);
    }

    public LikedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setImageResource(mBackgroundResource);
        setSelected(false);
    }

    public LikedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageResource(mBackgroundResource);
        setSelected(false);
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setSelected(boolean selected) {
        /*
         * 刷新资源控件的selected状态而不播放刷新资源的动画
         */
        super.setSelected(selected);
    }


    /**
     * Applies the selector image again and then sets the selected state through the base class,
     * leaving the overridden setSelected out of the path.
     */
    public void setSelectedNoAnim(boolean selected) {
        /*
         * 刷新资源控件的selected状态而不播放刷新资源的动画
         */
        setImageResource(mBackgroundResource);
        super.setSelected(selected);

    }
}
