/*
 * Ends the full view once its exit animation finishes: it sets the view fully transparent and, if
 * the view's context is BatteryChargeMainActivity, finishes that activity. Other contexts only get
 * the alpha change.
 */
package com.jalmelio.orex.orig.s.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;

import com.jalmelio.orex.orig.s.BatteryChargeMainActivity;

class FullViewEndListener extends AnimatorListenerAdapter {
    final FullView fullView;

    FullViewEndListener(FullView view) {
        this.fullView = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fullView.setAlpha(0);
        Context context = fullView.getContext();
        if (context instanceof BatteryChargeMainActivity) {
            ((BatteryChargeMainActivity) context).finish();
        }
    }
}
