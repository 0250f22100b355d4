/*
 * Sizes the owner's container from the listened view's new width minus 24 dp whenever left or
 * right moves; the height is that width times owner.aspectRatio.
 */
package com.jalmelio.orex.gold.module.templet;

import android.view.View;
import android.view.ViewGroup;

class ImgTextVertLayoutListener implements View.OnLayoutChangeListener {
    final ImgTextVertTemplet owner;

    ImgTextVertLayoutListener(ImgTextVertTemplet o) {
        owner = o;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || right != oldRight) {
            int width = (int) (right - left - 12f * 2 * owner.getContext().getResources().getDisplayMetrics().density);

            // The layout params are edited in place with no setLayoutParams call, so the
            // requestLayout below triggers the pass that reads them.
            if (null != owner.container) {
                ViewGroup.LayoutParams params = owner.container.getLayoutParams();
                params.width = width;
                params.height = (int) (width * owner.aspectRatio);
            }

            owner.requestLayout();
        }
    }
}
