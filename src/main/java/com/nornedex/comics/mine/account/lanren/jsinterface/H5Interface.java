package com.nornedex.comics.mine.account.lanren.jsinterface;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.nornedex.comics.mine.account.ui.AccountActivity;

public class H5Interface {

    protected WebView mWebView;
    protected Context mContext;

    public H5Interface(Context context, WebView webView) {
        mWebView = webView;
        mContext = context;
    }

    /**
     * Callable from page JavaScript. Opens the account screen from mContext.
     */
    @JavascriptInterface
    public void login() {
        mContext.startActivity(new Intent(mContext, AccountActivity.class));
    }

    @JavascriptInterface
    public void loginSuccess() {
        // Calls back into the page, which must define a global notifyLoginSuccess function.
        mWebView.loadUrl("javascript:notifyLoginSuccess()");
    }
}
