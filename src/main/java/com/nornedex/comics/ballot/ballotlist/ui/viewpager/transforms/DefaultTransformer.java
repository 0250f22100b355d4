/*
 * A ViewPager page transformer that fades the incoming page in and shrinks the outgoing page to at
 * least 90% while fading it out. Pages further off get alpha 0.
 */
package com.nornedex.comics.ballot.ballotlist.ui.viewpager.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DefaultTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View view, float position) {
        float alpha = 0;
        if (0 <= position && position <= 1) {
            alpha = 1 - position;
        } else if (-1 < position && position < 0) {
            // For example, at position -0.05 the scale is max(0.9, 0.95) = 0.95 and the alpha is
            // 0.95. At -0.5 the scale holds at 0.9 and the alpha is 0.5.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            alpha = position + 1;
        }
        view.setAlpha(alpha);
    }
}
