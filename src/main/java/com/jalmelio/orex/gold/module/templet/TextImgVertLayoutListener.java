/*
 * Resizes the owner's imageContainer to the listened view's width minus 24 dp, with its height
 * from owner.aspectRatio, whenever left or right moves; it then requests a new layout.
 */
package com.jalmelio.orex.gold.module.templet;

import android.view.View;
import android.view.ViewGroup;

class TextImgVertLayoutListener implements View.OnLayoutChangeListener{

    final TextImgVertTemplet owner;
    TextImgVertLayoutListener(TextImgVertTemplet o){
        owner = o;
    }
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || right != oldRight) {
            // With the default 9/16 ratio, a 1080 px view at density 3.0 gives a width of 1008 px
            // and a height of 567 px.
            int width = (int) (right - left - 12f * 2 * owner.getContext().getResources().getDisplayMetrics().density);
            if (null != owner.imageContainer) {
                ViewGroup.LayoutParams params = owner.imageContainer.getLayoutParams();
                params.width = width;
                params.height = (int) (width * owner.aspectRatio);
            }

            owner.requestLayout();
        }
    }
}
