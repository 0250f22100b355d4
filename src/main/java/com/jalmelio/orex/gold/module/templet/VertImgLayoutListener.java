/*
 * Resizes the owner's container to the listened view's width minus 24 dp and sets its height to
 * that width times owner.aspectRatio, but only when left or right changes; it then requests
 * layout.
 */
package com.jalmelio.orex.gold.module.templet;

import android.view.View;
import android.view.ViewGroup;

class VertImgLayoutListener implements View.OnLayoutChangeListener {
    final VertImgTemplet owner;

    VertImgLayoutListener(VertImgTemplet o) {
        owner = o;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || right != oldRight) {
            // With the default 3/2 ratio, a 1080 px view at density 3.0 gives 1008 by 1512 px.
            int width = (int) (right - left - 12f * 2 * owner.getContext().getResources().getDisplayMetrics().density);
            if (null != owner.container) {
                ViewGroup.LayoutParams params = owner.container.getLayoutParams();
                params.width = width;
                params.height = (int) (width * owner.aspectRatio);
            }

            owner.requestLayout();
        }
    }
}
