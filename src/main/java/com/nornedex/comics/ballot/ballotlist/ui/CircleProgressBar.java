/*
 * Draws a square progress ring inside the view: a grey full circle as the track, an orange arc
 * starting at the top for progress over max, and the count as centred text. setMax and setProgress
 * only store a value and call invalidate, so onDraw reads both on the next frame. The ring, stroke
 * inset and text size all follow the smaller side of the view.
 */
package com.nornedex.comics.ballot.ballotlist.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring showing how far the user is through the ballot cards, with "k/N" in its middle.
 */
public class CircleProgressBar extends View {

    private int mMax;
    private int mProgress;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Stroke width in pixels, 3dp scaled by screen density, e.g. 9px at density 3.
     */
    private final float mRingWidth;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingWidth = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float half = mRingWidth / 2;
        // A stroke is centred on the oval's edge, so insetting by half its width keeps the ring
        // inside the view: with size 120 and width 9 the oval spans 4.5 to 115.5.
        mOval.set(half, half, size - half, size - half);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRingWidth);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        // With max 0 only the grey track is drawn, which also keeps the sweep below from dividing
        // by zero.
        if (mMax > 0) {
            // Clockwise from the top: 2 of 4 cards fill half the ring.
            mPaint.setColor(Color.rgb(0xFF, 0x8A, 0x00));
            // Progress above max is clamped to one full turn, though the text still shows the raw
            // numbers, e.g. "5/4".
            canvas.drawArc(mOval, -90, 360f * Math.min(mProgress, mMax) / mMax, false, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(size / 4);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent lowers the baseline from
        // the middle by half the glyph height and centres the text vertically.
        float baseline = size / 2 - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(mProgress + "/" + mMax, size / 2, baseline, mPaint);
    }
}
