/*
 * WebViewClient for the in-app browser. It hands non-http links to other apps through an
 * ACTION_VIEW intent, cancels pages with SSL errors, records each starting URL in the TitleBar,
 * and lets network images load once a page finishes.
 */
package com.jalmelio.orex.gold.module.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalmelio.orex.common.utils.AppUtils;

public class BrowserWebViewClient extends WebViewClient {
    Context context;
    TitleBar titleBar;
    String url = "";
    boolean blankPageLoaded = false;

    public BrowserWebViewClient(Context context, TitleBar titleBar, String url) {
        this.context = context;
        this.titleBar = titleBar;
        this.url = url;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled = false;
        this.url = url;
        // URLs starting with http, which includes https, stay in the WebView. Every other URL is
        // consumed here, even when no app can handle it or parsing throws.
        if (url != null && !url.startsWith("http")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Needed when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (AppUtils.isIntentAvailable(this.context, intent)) {
                    this.context.startActivity(intent);
                    if (view != null && url != null) {
                        // For these two scheme prefixes the WebView also steps back, away from the
                        // page that issued the link.
                        if (url.startsWith("taobao") || url.startsWith("tmall")) {
                            view.goBack();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (handler != null) {
            // Cancelling stops the load instead of proceeding past the certificate error.
            handler.cancel();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (this.titleBar != null) {
            this.titleBar.setCurrentUrl(url);
        }
        if ("about:blank".equals(url)) {
            // Only ever set to true in this class, never reset.
            this.blankPageLoaded = true;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (view != null) {
            // Lets network images load once the page has finished.
            view.getSettings().setBlockNetworkImage(false);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }
}
