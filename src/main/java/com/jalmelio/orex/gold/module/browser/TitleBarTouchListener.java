/*
 * Touch handler on the address field. When a finger lifts from the unfocused field, it enters edit
 * mode and sets editing; it returns false so the field still handles the touch.
 */
package com.jalmelio.orex.gold.module.browser;

import android.view.MotionEvent;
import android.view.View;

class TitleBarTouchListener implements View.OnTouchListener {
    final TitleBar titleBar;

    TitleBarTouchListener(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (this.titleBar.addressInput != null && !this.titleBar.addressInput.hasFocus()
                && event.getAction() == MotionEvent.ACTION_UP) {
            this.titleBar.enterEditMode();
            this.titleBar.editing = true;
        }

        return false;
    }
}
