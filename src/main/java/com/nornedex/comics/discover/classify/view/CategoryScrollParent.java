package com.nornedex.comics.discover.classify.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 分类页的滚动容器: a vertical layout whose first child is the tab header and whose last child
 * holds the comic lists. Scrolling a list up first slides the header away; scrolling down at the
 * top of the list brings it back. The last child is given this view's full height, so the list
 * fills the screen once the header is gone.
 */
public class CategoryScrollParent extends LinearLayout implements NestedScrollingParent {

    private static final int SCROLL_DURATION = 400;

    /**
     * Set when a list scroll has asked the host to fold the filter (hideSort); the host clears it
     * when the filter animation ends, so one scroll asks only once.
     */
    public boolean flag;

    private final NestedScrollingParentHelper mParentHelper = new NestedScrollingParentHelper(this);
    private final OverScroller mScroller;
    private OnHeaderStatusChange mOnHeaderStatusChange;
    private boolean mHeaderHidden;

    public CategoryScrollParent(Context context) {
        this(context, null);
    }

    public CategoryScrollParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
    }

    public void setOnHeaderStatusChange(OnHeaderStatusChange onHeaderStatusChange) {
        mOnHeaderStatusChange = onHeaderStatusChange;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View content = getChildAt(getChildCount() - 1);
        if (content != null && content.getLayoutParams().height != getMeasuredHeight()) {
            content.getLayoutParams().height = getMeasuredHeight();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int getHeaderHeight() {
        return getChildCount() > 1 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        mParentHelper.onNestedScrollAccepted(child, target, axes);
        mScroller.forceFinished(true);
    }

    @Override
    public void onStopNestedScroll(View target) {
        mParentHelper.onStopNestedScroll(target);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (dy > 0 && !flag && mOnHeaderStatusChange != null) {
            flag = true;
            mOnHeaderStatusChange.hideSort();
        }
        boolean hideHeader = dy > 0 && getScrollY() < getHeaderHeight();
        boolean showHeader = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideHeader || showHeader) {
            int before = getScrollY();
            scrollBy(0, dy);
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return mParentHelper.getNestedScrollAxes();
    }

    /**
     * Keeps the scroll within the header's height and reports when the header is fully hidden or
     * fully shown again.
     */
    @Override
    public void scrollTo(int x, int y) {
        y = Math.max(0, Math.min(y, getHeaderHeight()));
        super.scrollTo(x, y);
        if (mOnHeaderStatusChange == null) {
            return;
        }
        if (!mHeaderHidden && y > 0 && y == getHeaderHeight()) {
            mHeaderHidden = true;
            mOnHeaderStatusChange.onHide();
        } else if (mHeaderHidden && y == 0) {
            mHeaderHidden = false;
            mOnHeaderStatusChange.onShow();
        }
    }

    /**
     * Slides the header back into view, as after a jump to the top of the list.
     */
    public void startScroll() {
        mScroller.startScroll(0, getScrollY(), 0, -getScrollY(), SCROLL_DURATION);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 头部状态变化
     */
    public interface OnHeaderStatusChange {
        void onHide();

        void onShow();

        void hideSort();
    }
}
