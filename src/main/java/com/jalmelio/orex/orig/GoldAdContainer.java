/*
 * Container view for native ads that can feed its screen and visibility changes to a
 * ViewLifecycleHelper. Calling setVisibleChangeListener creates and registers the helper;
 * afterwards each screen-state, view-visibility and window-visibility callback passes a boolean to
 * it, and detaching from the window unregisters it. Before that call every override just defers to
 * the superclass.
 */
package com.jalmelio.orex.orig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalmelio.orex.common.lifecycle.ViewLifecycleHelper;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

public class GoldAdContainer extends NativeAdContainer {
    ViewLifecycleHelper lifecycleHelper;

    public GoldAdContainer(Context context) {
        super(context);
        init();
    }

    public GoldAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoldAdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    public void setVisibleChangeListener(ViewLifecycleHelper.CardLifecycleListener listener) {
        lifecycleHelper = new ViewLifecycleHelper(this, listener);
        if (lifecycleHelper != null)
            lifecycleHelper.register();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The field is kept after unregistering and onAttachedToWindow does not register again, so
        // after a detach the helper gets no further updates until setVisibleChangeListener is
        // called again.
        if (lifecycleHelper != null)
            lifecycleHelper.unregister();
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        if (lifecycleHelper != null) {
            // Only SCREEN_STATE_ON counts as on; view visibility and window visibility are
            // reported to the helper separately.
            lifecycleHelper.setScreenOn(screenState == View.SCREEN_STATE_ON);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (lifecycleHelper != null) {
            // INVISIBLE and GONE both map to false; changedView may be this view or an ancestor,
            // and only the reported visibility is used.
            lifecycleHelper.setVisible(visibility == View.VISIBLE);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (lifecycleHelper != null) {
            lifecycleHelper.setWindowVisible(visibility == VISIBLE);
        }
    }
}
