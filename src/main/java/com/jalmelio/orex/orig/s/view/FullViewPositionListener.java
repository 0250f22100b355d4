/*
 * Moves the FullView's mainViewLayout horizontally as an animator runs. Each frame, the animated
 * value becomes its X position.
 */
package com.jalmelio.orex.orig.s.view;

import android.animation.ValueAnimator;

class FullViewPositionListener implements ValueAnimator.AnimatorUpdateListener {

    final FullView view;

    FullViewPositionListener(FullView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator that produces Float values, such as one from ofFloat; any
        // other value type throws ClassCastException.
        float values = (float) animation.getAnimatedValue();
        view.mainViewLayout.setX(values);
    }
}
