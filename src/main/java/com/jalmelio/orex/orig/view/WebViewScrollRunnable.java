/*
 * Holds an ObservableWebView, and its run does nothing.
 */
package com.jalmelio.orex.orig.view;

class WebViewScrollRunnable implements Runnable {
    final ObservableWebView webView;

    WebViewScrollRunnable(ObservableWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {

    }
}
