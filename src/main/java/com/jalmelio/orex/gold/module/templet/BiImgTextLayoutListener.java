/*
 * Resizes the owner's videoContainer whenever the view it listens to changes its horizontal
 * bounds: the width becomes the view's new width minus 24 dp, the height follows
 * owner.aspectRatio, and then the owner is asked to lay out again.
 */
package com.jalmelio.orex.gold.module.templet;

import android.view.View;
import android.view.ViewGroup;

class BiImgTextLayoutListener implements View.OnLayoutChangeListener {
    final BiImgTextTemplet owner;

    BiImgTextLayoutListener(BiImgTextTemplet o) {
        owner = o;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only left or right changes count. The layout pass that requestLayout triggers keeps the
        // same left and right, so it does not resize again.
        if (left != oldLeft || right != oldRight) {
            int width = (int) (right - left - 12f * 2 * owner.getContext().getResources().getDisplayMetrics().density);

            if (null != owner.videoContainer) {
                ViewGroup.LayoutParams params = owner.videoContainer.getLayoutParams();
                params.width = width;
                params.height = (int) (width * owner.aspectRatio);
            }

            owner.requestLayout();
        }
    }
}
