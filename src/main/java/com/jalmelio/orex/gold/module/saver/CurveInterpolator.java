/*
 * Animation interpolator that runs the input, scaled by 10, through five pieces and scales the
 * result back by dividing by 10.
 */
package com.jalmelio.orex.gold.module.saver;

import android.view.animation.Interpolator;

/**
 * Piecewise curve over the input scaled to 0..10.
 */
public class CurveInterpolator implements Interpolator {
    public CurveInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        float scaled = input * 10.0f;
        // Neighbouring pieces agree at each boundary (5/3 at 2, 3.75 at 4, 6.25 at 6, 25/3 at 8),
        // so the curve runs continuously from 0 at input 0 to 1 at input 1.
        if(scaled <= 2.0f) {
            input = scaled * 5.0f / 6.0f;
        }
        else if(scaled <= 4.0f) {
            input = (float) (Math.pow(scaled / 2.0f + 1.0f, 2.0) * 5.0 / 12.0);
        }
        else if(scaled <= 6.0f) {
            input = (scaled - 1.0f) * 5.0f / 4.0f;
        }
        else if(scaled <= 8.0f) {
            // Example: input 0.7 gives scaled 7, then (49/48 − 3.5 + 1) × −5 ≈ 7.40, so 0.740 is
            // returned.
            input = (scaled * scaled / 48.0f - scaled / 2.0f + 1.0f) * -5.0f;
        }
        else {
            input = (scaled + 2.0f) * 5.0f / 6.0f;
        }

        return input / 10.0f;
    }
}
