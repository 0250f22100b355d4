/*
 * Click handler for the action button: above 98 percent progress it reloads currentUrl, above 5 it
 * goes back, and at 5 or below, or with no WebView bound, it does nothing.
 */
package com.jalmelio.orex.gold.module.browser;

import android.view.View;

class TitleBarClickListener implements View.OnClickListener {
    final TitleBar titleBar;

    TitleBarClickListener(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View view) {
        if (this.titleBar.webView != null) {
            if (this.titleBar.progress > 98) {
                this.titleBar.webView.loadUrl(this.titleBar.currentUrl);
            } else if (this.titleBar.progress > 5) {
                this.titleBar.webView.goBack();
            }
        }
    }
}
