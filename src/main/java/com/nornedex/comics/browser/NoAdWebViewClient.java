/*
 * Makes a WebView skip ad requests. Each request URL is lowercased, and if it does not contain the
 * home URL it is checked with ADFilterTool.hasAd. A match gets an empty WebResourceResponse, so
 * nothing is loaded; any other URL goes to the default handling.
 */
package com.nornedex.comics.browser;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nornedex.comics.utils.ADFilterTool;

public class NoAdWebViewClient extends WebViewClient {
    private Context context;
    private String homeurl;

    public NoAdWebViewClient(Context context, String homeurl) {
        this.context = context;
        this.homeurl = homeurl;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        url = url.toLowerCase();
        // The home URL is compared as given, so one with uppercase letters never matches and every
        // request then goes through the ad check.
        if (!url.contains(homeurl)) {
            if (ADFilterTool.hasAd(context, url)) {
                return new WebResourceResponse(null, null, null);
            }
        }
        return super.shouldInterceptRequest(view, url);
    }
}
