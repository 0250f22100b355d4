package com.nornedex.comics.widget.browse;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports how the page scrolls: its top, its end, and the direction of each move.
 */
public class ScrollWebView extends WebView {

    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        /**
         * The page moved back towards its top.
         */
        void onScrollDown();

        /**
         * The page moved on towards its end.
         */
        void onScrollUp();
    }

    private OnScrollChangeListener mListener;

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null) {
            return;
        }
        float contentHeight = getContentHeight() * getScale();
        if (contentHeight - (getHeight() + t) < 1) {
            mListener.onPageEnd(l, t, oldl, oldt);
        } else if (t == 0) {
            mListener.onPageTop(l, t, oldl, oldt);
        } else if (t > oldt) {
            mListener.onScrollUp();
        } else if (t < oldt) {
            mListener.onScrollDown();
        }
    }
}
