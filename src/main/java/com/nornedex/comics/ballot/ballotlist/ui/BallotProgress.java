/*
 * Draws a horizontal two-color vote bar split in proportion to left and right vote counts. Colors
 * and a top margin come from styled attributes at construction, and the view size is cached in
 * onSizeChanged. setData stores the counts and triggers a redraw, and onDraw paints the
 * background, the two gradient segments and a highlight strip. Until setData is called the counts
 * stay at -1 and only the background is painted.
 */
package com.nornedex.comics.ballot.ballotlist.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.nornedex.comics.R;
import com.nornedex.comics.pojo.BallotCard;
import com.nornedex.comics.utils.DensityUtil;

/**
 * 自定义投票进度条
 */

public class BallotProgress extends View {

    private int mWidth;
    private int mHeight;
    /**
     * -1 marks "no data yet"; onDraw checks only the left count against it.
     */
    private float mLeftVoteNum = -1;
    private float mRightVoteNum = -1;

    private int mLeftStartColor;
    private int mLeftEndColor;
    private int mRightStartColor;
    private int mRightEndColor;
    private int mHightlightColor;
    private int mBackgroundColor;

    /**
     * Inset in pixels from the top and bottom edges of the bar; it also sets the highlight strip's
     * thickness.
     */
    private int mMarginTop;

    private Paint mPaint;

    public BallotProgress(Context context) {
        this(context, null);
    }

    public BallotProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BallotProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Renders this view through a software layer; the call is made again after the attributes
        // are read.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);

        TypedArray array = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.MyChartView, defStyle, 0);

        // Indices into R.styleable.MyChartView
        mLeftStartColor = array.getColor(0, getResources().getColor(R.color.ballots_left_start_color));
        mLeftEndColor = array.getColor(1, getResources().getColor(R.color.ballots_left_end_color));

        mRightStartColor = array.getColor(2, getResources().getColor(R.color.ballots_right_start_color));
        mRightEndColor = array.getColor(3, getResources().getColor(R.color.ballots_right_end_color));
        mHightlightColor = array.getColor(5, getResources().getColor(R.color.ballots_hight_color));
        mBackgroundColor = array.getColor(4, getResources().getColor(R.color.ballots_background_color));
        // Falls back to 2 pixels when the attribute is absent.
        mMarginTop = array.getDimensionPixelSize(6, 2);

        array.recycle();
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setData(BallotCard ballotCard) {
        mLeftVoteNum = ballotCard.leftVoteNum;
        // The right count is derived rather than read: with votesNum 10 and leftVoteNum 3, the
        // right side gets 7.
        mRightVoteNum = ballotCard.votesNum - ballotCard.leftVoteNum;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mBackgroundColor);
        if (mLeftVoteNum != -1) {
            mPaint = new Paint();
            LinearGradient lg;
            mPaint.setAntiAlias(true);

            // Split point in pixels, e.g. width 300 with 3 of 10 votes gives 300 * 0.3 = 90.
            int separatePix = (int) (mWidth * (mLeftVoteNum / (mLeftVoteNum + mRightVoteNum)));
            lg = new LinearGradient(0, mMarginTop, separatePix, mHeight - mMarginTop, mLeftStartColor, mLeftEndColor, Shader.TileMode.MIRROR);
            mPaint.setShader(lg);

            // A 16dp rounded rect caps the left end, and the plain rect from 8dp up to 8dp short
            // of the split fills the middle, so only the outer left corners stay rounded.
            RectF rectFLeft = new RectF(0, mMarginTop, DensityUtil.dp2px(getContext(), 16), mHeight - mMarginTop);
            canvas.drawRoundRect(rectFLeft, DensityUtil.dp2px(getContext(), 10), DensityUtil.dp2px(getContext(), 10), mPaint);
            canvas.drawRect(DensityUtil.dp2px(getContext(), 8), mMarginTop, separatePix - DensityUtil.dp2px(getContext(), 8), mHeight - mMarginTop, mPaint);

            lg = new LinearGradient(separatePix, mMarginTop, mWidth, mHeight - mMarginTop, mRightStartColor, mRightEndColor, Shader.TileMode.MIRROR);
            mPaint.setShader(lg);

            // The right segment starts 8dp before the split and covers the end of the left
            // segment; the following plain rect squares off its left corners, so only its outer
            // right end stays rounded.
            RectF rectFRight = new RectF(separatePix - DensityUtil.dp2px(getContext(), 8), mMarginTop, mWidth, mHeight - mMarginTop);
            canvas.drawRoundRect(rectFRight, DensityUtil.dp2px(getContext(), 10), DensityUtil.dp2px(getContext(), 10), mPaint);
            canvas.drawRect(separatePix - DensityUtil.dp2px(getContext(), 8), mMarginTop, mWidth - DensityUtil.dp2px(getContext(), 8), mHeight - mMarginTop, mPaint);

            mPaint.setShader(null);
            mPaint.setColor(mHightlightColor);
            // The highlight strip runs the full width from mMarginTop down to twice mMarginTop and
            // is drawn over both segments.
            canvas.drawRect(0, mMarginTop, mWidth, mMarginTop + mMarginTop, mPaint);

            mPaint = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }
}
