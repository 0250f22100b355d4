package com.nornedex.comics.mine.account.lanren.jsinterface;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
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
        // Calls back into the page, which must define a global notifyLoginSuccess function. The
        // WebView takes calls only on the UI thread: the app's own call, made there, runs at once,
        // while one from the page, which comes on the bridge thread, is handed over.
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:notifyLoginSuccess()");
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            mWebView.post(notify);
        }
    }
}
