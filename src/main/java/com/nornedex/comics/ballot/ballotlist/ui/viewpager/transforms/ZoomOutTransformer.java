/*
 * Gives pages the same fade and minimum 0.9 scale as DefaultTransformer, then converts the pager's
 * horizontal slide into vertical movement. ViewPager shifts each page by position × width along X.
 * Setting translationX to width × -position cancels that shift, and translationY = position ×
 * height moves the page vertically instead.
 */
package com.nornedex.comics.ballot.ballotlist.ui.viewpager.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Zoom out page transformer.
 */
public class ZoomOutTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        float alpha = 0;
        if (0 <= position && position <= 1) {
            alpha = 1 - position;
        } else if (-1 < position && position < 0) {
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // These are the margins a page loses on each side when it is scaled. For example, a
            // scale of 0.9 on a 1000-pixel-high page gives 1000 × 0.1 / 2 = 50.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2 );
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2 );
            }

            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            alpha = position + 1;
        }

        view.setAlpha(alpha);

        // The view's width is read again here. At position -0.5 on a 1000-pixel-high page, X is
        // reset to width × 0.5 and Y becomes -500, so the page has moved halfway up.
        view.setTranslationX(view.getWidth() * -position);
        float yPosition = position * view.getHeight();
        view.setTranslationY(yPosition);

    }
}
