/*
 * Keeps the owner's container at the listened view's width minus 24 dp, with its height set by
 * owner.aspectRatio, each time left or right changes; it then requests a new layout of the owner.
 */
package com.jalmelio.orex.gold.module.templet;

import android.view.View;
import android.view.ViewGroup;

class HoriImgLayoutListener implements View.OnLayoutChangeListener{
    final HoriImgTemplet owner;
    HoriImgLayoutListener(HoriImgTemplet o){
        owner = o;
    }
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || right != oldRight) {
            // For example, at density 2.0 a 720 px wide view gives a width of 720 - 48 = 672 px,
            // and the height is 672 times aspectRatio, truncated.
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
