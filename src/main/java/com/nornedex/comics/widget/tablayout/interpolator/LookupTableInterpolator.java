/*
 * Turns a table of equally spaced curve samples, at least two, into an interpolator;
 * getInterpolation returns exactly 0 and 1 at or beyond the ends and otherwise blends the two
 * nearest samples.
 */
package com.nornedex.comics.widget.tablayout.interpolator;

import android.view.animation.Interpolator;

/**
 * Interpolates linearly between equally spaced samples of a curve over [0, 1].
 */
public abstract class LookupTableInterpolator implements Interpolator {
    private final float[] mValues;
    private final float mStepSize;

    public LookupTableInterpolator(float[] values) {
        mValues = values;
        mStepSize = 1f / (mValues.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0f) {
            return 0f;
        }
        // With 5 samples and input 0.3: position 1, quantized 0.25, weight 0.2, so the result lies
        // 20% of the way from sample 1 to sample 2.
        int position = Math.min((int) (input * (mValues.length - 1)), mValues.length - 2);
        float quantized = position * mStepSize;
        float weight = (input - quantized) / mStepSize;
        return mValues[position] + weight * (mValues[position + 1] - mValues[position]);
    }
}
