/*
 * An ImageView that shows the comment-like selector drawable from construction onward and starts
 * unselected, so its look follows the view's selected state through that drawable.
 */
package com.jalmelio.comics.home.ballot.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalmelio.comics.R;

public class LikedImageView extends ImageView {

    /**
     * Selector drawable set by every constructor and again by setSelectedNoAnim.
     */
    private int likedResId = R.drawable.comment_liked_btn_selector;

    public LikedImageView(Context context) {
        super(context);
        setImageResource(likedResId);
        setSelected(false);
    }

    public LikedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(likedResId);
        setSelected(false);
    }

    public LikedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageResource(likedResId);
        setSelected(false);
    }

    @Override public boolean performClick() {
        return super.performClick();
    }

    @Override public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    /**
     * Sets the selector image again before changing the selected state through the parent, so the
     * drawable matches the state that follows.
     */
    public void setSelectedNoAnim(boolean selected) {
        this.setImageResource(likedResId);
        super.setSelected(selected);
    }
}
