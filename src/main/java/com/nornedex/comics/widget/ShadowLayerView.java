package com.nornedex.comics.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The soft shadow under a cover: a card-sized shape with a blurred dark edge. The holders size it
 * to the cover plus 8dp.
 */
public class ShadowLayerView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mRadius;

    public ShadowLayerView(Context context) {
        this(context, null);
    }

    public ShadowLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.WHITE);
        mPaint.setShadowLayer(mRadius, 0, mRadius / 2, 0x55000000);
        // Shadow layers are drawn only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(mRadius, mRadius, getWidth() - mRadius, getHeight() - mRadius);
        canvas.drawRoundRect(mRect, mRadius / 2, mRadius / 2, mPaint);
    }
}
