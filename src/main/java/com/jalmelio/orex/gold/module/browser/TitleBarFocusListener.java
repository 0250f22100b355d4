/*
 * Touch handler on the WebView. While the address field has focus it leaves edit mode and consumes
 * the touch; otherwise it returns false so the page still gets the event.
 */
package com.jalmelio.orex.gold.module.browser;

import android.view.MotionEvent;
import android.view.View;

class TitleBarFocusListener implements View.OnTouchListener {
    final TitleBar titleBar;

    TitleBarFocusListener(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        if (this.titleBar.addressInput.hasFocus()) {
            this.titleBar.exitEditMode();
            this.titleBar.editing = false;
            handled = true;
        }

        return handled;
    }
}
