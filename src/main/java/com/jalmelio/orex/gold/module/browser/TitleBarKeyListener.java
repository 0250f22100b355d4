/*
 * Key handler on the address field. On the down press of Enter or Search, it loads the normalized
 * typed text in the WebView, hides the keyboard and clears editing.
 */
package com.jalmelio.orex.gold.module.browser;

import android.view.KeyEvent;
import android.view.View;

import com.jalmelio.orex.common.utils.AppUtils;

class TitleBarKeyListener implements View.OnKeyListener {
    final TitleBar titleBar;

    TitleBarKeyListener(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        try {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_SEARCH:
                        if (this.titleBar.webView != null) {
                            this.titleBar.webView.loadUrl(this.titleBar.normalizeUrl(this.titleBar.addressInput.getText().toString()));
                        }
                        AppUtils.hideKeyboard(this.titleBar.context, this.titleBar.addressInput);
                        this.titleBar.editing = false;
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning false lets the field process the key too, including up events and all other
        // keys.
        return false;
    }
}
