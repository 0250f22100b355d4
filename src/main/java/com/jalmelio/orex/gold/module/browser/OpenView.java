package com.jalmelio.orex.gold.module.browser;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalmelio.orex.R;
import com.jalmelio.orex.orig.view.ObservableWebView;

/**
 * The in-app browser of an ad's landing page: the address bar (TitleBar) above a WebView, in a
 * frame where fullscreen video is shown. tag, appId and pid name the ad the page belongs to; the
 * browser itself does not use them.
 */
public class OpenView {
    Activity activity;
    FrameLayout rootView;
    TitleBar titleBar;
    ObservableWebView webView;
    VideoChromeClient chromeClient;
    /** The title bar's close button; the host finishes the screen with it. */
    public View closeView;

    public OpenView(Activity activity, String url, String tag, String appId, String pid) {
        this.activity = activity;
        titleBar = new TitleBar(activity);
        closeView = titleBar.getRootView().findViewById(R.id.h5_close);
        webView = new ObservableWebView(activity);
        titleBar.bindWebView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        LinearLayout contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.addView(titleBar.getRootView(), new LinearLayout.LayoutParams(-1, -2));
        contentView.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1));
        rootView = new FrameLayout(activity);
        rootView.addView(contentView, new FrameLayout.LayoutParams(-1, -1));
        // Fullscreen video goes into its own layer above the page.
        FrameLayout videoLayer = new FrameLayout(activity);
        videoLayer.setVisibility(View.INVISIBLE);
        rootView.addView(videoLayer, new FrameLayout.LayoutParams(-1, -1));

        chromeClient = new VideoChromeClient(activity, titleBar, contentView, videoLayer, webView);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new BrowserWebViewClient(activity, titleBar, url));
        load(url);
    }

    public View getContentView() {
        return rootView;
    }

    /** Shows another page in the same screen. */
    public void update(String url, String tag, String appId, String pid) {
        load(url);
    }

    /** A missing url loads nothing: the page stays empty and the address can be typed. */
    private void load(String url) {
        if (!TextUtils.isEmpty(url)) {
            titleBar.setCurrentUrl(url);
            webView.loadUrl(url);
        }
    }

    public void resume() {
        webView.onResume();
    }

    public void pause() {
        webView.onPause();
    }

    /**
     * A key press first leaves fullscreen video, then goes back a page. True when it did one of
     * these, false when the host should handle the key.
     */
    public boolean interceptKeyDown() {
        return chromeClient.exitFullscreen() || titleBar.goBackIfPossible();
    }

    public void destroy() {
        chromeClient.exitFullscreen();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }
}
