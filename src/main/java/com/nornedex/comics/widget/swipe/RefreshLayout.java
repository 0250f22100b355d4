/*
 * Lets the user pull one content view down to reveal a header above it and trigger a refresh.
 * Touch handling turns a downward drag from the content's top into mOffset, applyOffset moves
 * header and content together by translation, and animateTo slides mOffset to 0 or to the header's
 * height. setRefreshing and setMessage drive the header's states from outside; a message is
 * followed by a delayed setRefreshing through mCloseAfterMessage.
 */
package com.nornedex.comics.widget.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.nornedex.comics.R;

/**
 * 下拉刷新容器: holds a RefreshHeaderView above one content view. Pulling the content down from its
 * top (only while mEnableRefresh) shows the header; releasing past the header's height starts a
 * refresh and calls the listener. A layout without its own RefreshHeaderView gets the standard
 * one (comice_refresh_header).
 */
public class RefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * False by default, so pulling does nothing until the owner sets it to true.
     */
    public boolean mEnableRefresh;

    private RefreshHeaderView mHeader;
    private View mTarget;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private int mOffset;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;
    /**
     * Applies the state chosen by the last setMessage call; setRefreshing and setMessage each
     * remove any pending run first, so an older one cannot close a newer header.
     */
    private final Runnable mCloseAfterMessage = new Runnable() {
        @Override
        public void run() {
            setRefreshing(mRefreshAfterMessage);
        }
    };
    private boolean mRefreshAfterMessage;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child that is not a RefreshHeaderView becomes the content; any further
        // children are neither measured nor laid out here.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeaderView) {
                mHeader = (RefreshHeaderView) child;
            } else if (mTarget == null) {
                mTarget = child;
            }
        }
        if (mHeader == null) {
            mHeader = (RefreshHeaderView) LayoutInflater.from(getContext())
                    .inflate(R.layout.comice_refresh_header, this, false);
            // Inserted at index 0, so the content is drawn over it.
            addView(mHeader, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (mTarget != null) {
            mTarget.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // The header takes its own height up to the layout's height; that measured height is both
        // the refresh threshold and the open position.
        mHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mTarget != null) {
            mTarget.layout(left, top, left + mTarget.getMeasuredWidth(), top + mTarget.getMeasuredHeight());
        }
        // Placed just above the top edge, out of sight until a positive offset pulls it in.
        mHeader.layout(left, top - mHeader.getMeasuredHeight(), left + mHeader.getMeasuredWidth(), top);
        applyOffset(mOffset);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * true shows the header in its refreshing state (without calling the listener); false closes it.
     */
    public void setRefreshing(boolean refreshing) {
        // Cancels any pending message close so it cannot override this call.
        removeCallbacks(mCloseAfterMessage);
        mRefreshing = refreshing;
        if (refreshing) {
            mHeader.onRefreshing();
            animateTo(headerHeight());
        } else {
            animateTo(0);
            // The header is reset while it is still sliding closed.
            mHeader.onInit();
        }
    }

    /**
     * Shows msg in the header, then after delayMs goes to the given refreshing state (false closes
     * the header).
     */
    public void setMessage(boolean refreshing, String msg, int delayMs) {
        removeCallbacks(mCloseAfterMessage);
        mHeader.onMessage(msg);
        animateTo(headerHeight());
        mRefreshAfterMessage = refreshing;
        // Example: setMessage(false, msg, 1500) shows msg with the header open, then closes it
        // 1500 ms later.
        postDelayed(mCloseAfterMessage, delayMs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Leaves the gesture to the content while it can still scroll up, while a refresh runs, or
        // while pulling is off.
        if (!mEnableRefresh || mRefreshing || (mTarget != null && mTarget.canScrollVertically(-1))) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move past the touch slop counts; upward moves and small jitters
                // stay with the content.
                if (!mDragging && ev.getY() - mDownY > mTouchSlop) {
                    startDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnableRefresh || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Claims the stream so the later move and up events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mDownY > mTouchSlop) {
                    startDrag(ev.getY());
                }
                if (mDragging) {
                    // Half the finger's travel, so the header follows with some resistance.
                    int offset = Math.max(0, (int) ((ev.getY() - mDownY) / 2));
                    applyOffset(offset);
                    // Reaching the header's height switches the header to its release-to-refresh
                    // state; for a 60px header the finger must travel 120px.
                    if (offset >= headerHeight()) {
                        mHeader.onCanRefreshing();
                    } else {
                        mHeader.onBeingDragged();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // A release at or past the threshold opens the header and calls the listener
                    // once; a shorter pull slides closed.
                    if (mOffset >= headerHeight()) {
                        setRefreshing(true);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setRefreshing(false);
                    }
                }
                return true;
        }
        return false;
    }

    private void startDrag(float y) {
        mDragging = true;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Shifts the origin so the offset carries on from its current value: with mOffset 40 and y
        // 300, mDownY becomes 220, and a move to 310 gives (310 - 220) / 2 = 45.
        mDownY = y - mOffset * 2;
        mHeader.onBeingDragged();
    }

    private int headerHeight() {
        return mHeader.getMeasuredHeight();
    }

    private void animateTo(int offset) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current offset, so an interrupted slide carries on from where it
        // stopped.
        mAnimator = ValueAnimator.ofInt(mOffset, offset);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void applyOffset(int offset) {
        mOffset = offset;
        mHeader.setTranslationY(offset);
        if (mTarget != null) {
            mTarget.setTranslationY(offset);
        }
    }
}
