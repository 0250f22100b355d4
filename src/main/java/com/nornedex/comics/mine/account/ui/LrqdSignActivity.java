/*
 * Shows the web page from AccountConfig.getUrl() in a WebView, with a loading view over it until a
 * page finishes. The WebViewClient sends weixin, alipays and taobao links to outside apps. One
 * H5Interface object is exposed to the page's scripts under two names. A LanRenSignPresenter is
 * attached and observed in onCreate and released in onDestroy, and it drives the screen through
 * h5LoadSuccess, setLoadingViewStatus and webViewLoadUrl. mCurrentUrl is set as each page finishes
 * and decides whether Back steps through history or closes the screen.
 */
package com.nornedex.comics.mine.account.ui;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.jalmelio.account.AccountFactory;
import com.nornedex.comics.Config;
import com.nornedex.comics.R;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.mine.account.AccountConfig;
import com.nornedex.comics.mine.account.delegate.ILanRenSignView;
import com.nornedex.comics.mine.account.lanren.jsinterface.H5Interface;
import com.nornedex.comics.mine.account.presenter.LanRenSignPresenter;
import com.nornedex.comics.mine.view.MineToolbar;
import com.nornedex.comics.ui.base.BaseActivity;
import com.nornedex.comics.utils.ToastUtil;

/**
 * 签到领红包
 */

public class LrqdSignActivity extends BaseActivity implements ILanRenSignView {
    /** Web View */
    private WebView mWebView;
    /** 当前URL */
    private String mCurrentUrl = "";
    /** 加载视图 **/
    private LinearLayout mLoadingView;
    /** Presenter **/
    private LanRenSignPresenter mLanRenSignPresenter;
    /**
     * Created in initViews and null before that, which is why h5LoadSuccess checks it.
     */
    protected H5Interface mH5Interface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. mWebView, which is used right after
        // super.onCreate, is only assigned in initViews, so that lookup must already have happened
        // when setWebViewSettings runs.
        setContentView(R.layout.mine_activity_sign);
        super.onCreate(savedInstanceState);

        setWebViewSettings();

        // The presenter is attached to this view and subscribed as an observer before the first
        // URL loads; deleteObserver in onDestroy undoes the subscription.
        mLanRenSignPresenter = new LanRenSignPresenter(this);
        mLanRenSignPresenter.attachView(this);
        mLanRenSignPresenter.addObserver();

        //打开签到页面
        mWebView.loadUrl(AccountConfig.getUrl());
    }

    @SuppressWarnings("all")
    private void setWebViewSettings() {
        WebSettings webSettings = mWebView.getSettings();
        // setMixedContentMode exists only from API 21. Compatibility mode lets an HTTPS page load
        // some HTTP content instead of blocking all of it.
        if (Build.VERSION.SDK_INT >= 21){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // JavaScript is enabled so the page can call the interfaces registered in initViews. DOM
        // storage and the database setting below back the page's own storage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);//启用内置缩放装置
        webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // A color of zero is fully transparent, so the activity's layout shows behind the page
        // until the page paints.
        mWebView.setBackgroundColor(0);
        initWebViewClient();
    }

    @SuppressWarnings("all")
    private void initWebViewClient(){
        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Stays false unless the URL was handed to another app. Every other URL, and any
                // scheme whose launch failed, is then loaded by the WebView itself.
                boolean interceptorUrl = false;
                try {
                    // 微信 支付宝处理规则
                    if (url.startsWith("weixin://") || url.startsWith("alipays:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                        interceptorUrl = true;
                    } else if (url.startsWith("taobao")) {
                        // 拦截URL去自己的方法 处理 淘宝
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        // The intent is pinned to one activity class in the package named here. If
                        // that app is not installed, startActivity throws and the catch below
                        // handles it.
                        intent.setClassName("com.taobao.taobao",
                                "com.taobao.tao.detail.activity.DetailActivity");
                        startActivity(intent);
                        interceptorUrl = true;
                    }
                } catch (Exception ex) {
                    // startActivity throws ActivityNotFoundException when nothing can handle the
                    // intent. The user gets a toast, and the flag is still false.
                    ToastUtil.showToast(LrqdSignActivity.this, "您还没有安装APP~");
                }
                return interceptorUrl;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every finished page, not just the first. The URL saved here is what
                // onKeyDown compares against.
                mLoadingView.setVisibility(View.GONE);
                mCurrentUrl = url;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // On any certificate error, cancel() stops loading the page that hit the error.
                handler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The cached user is cleared when this screen closes with nobody logged in. After that the
        // observer and the WebView are released.
        super.onDestroy();
        //清除用户信息缓存
        if (!AccountFactory.getJalmelioAccount().isLogged()) {
            UserModel.getInstance().clearUser();
        }
        //取消观察者订阅
        mLanRenSignPresenter.deleteObserver();
        //销毁WebView
        destroyWebView();
    }

    //销毁webView
    public void destroyWebView() {
        // Only a WebView that still has a parent is detached and then destroyed. The field is then
        // nulled, so a later call finds null and does nothing.
        if (mWebView != null) {
            ViewGroup parentView = (ViewGroup) mWebView.getParent();
            if (parentView != null) {
                parentView.removeView(mWebView);
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back moves through page history until the current URL contains the sign-in entry
            // address, built as sign-in URL + "?appKey=" + app key. On that page, or with no
            // history, the activity closes.
            if (mWebView.canGoBack() &&
                    !mCurrentUrl.contains(Config.getSignInUrl() + "?appKey=" + Config.getLanrenAppKey())) {
                mWebView.goBack();
            } else {
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.comics_activity_exit);
            }
            // Back is always consumed here, so default handling does not also act on it. All other
            // keys go to super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onError(String msg, int flag) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onShowToast(int resId) {
        ToastUtil.showToast(this, resId);
    }

    @Override
    public void onShowToast(String s) {
        ToastUtil.showToast(this, s);
    }

    @Override
    public void onBackwards() {

    }

    @Override
    public void initViews() {
        MineToolbar toolbar = (MineToolbar) findViewById(R.id.lanren_sign_toolbar);
        toolbar.setTitle("签到领红包(懒人科技)");
        mWebView = (WebView) findViewById(R.id.lanren_webview);
        //Loading View
        mLoadingView = (LinearLayout) findViewById(R.id.comics_ll_loading);
        //JavaScript
        mWebView.requestFocusFromTouch();
        // The same H5Interface is registered under both "app" and "jalmelio", so page scripts
        // reach one object through either global name.
        mH5Interface = new H5Interface(this, mWebView);
        mWebView.addJavascriptInterface(mH5Interface, "app");
        mWebView.addJavascriptInterface(mH5Interface, "jalmelio");
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void setHeader() {

    }

    @Override
    public void startActivity(Class<?> openClass, Bundle bundle) {

    }

    @Override
    public void openActivityForResult(Class<?> openClass, int requestCode, Bundle bundle) {

    }

    @Override
    public void h5LoadSuccess() {
        // Forwards to the page only when initViews has already created the interface.
        if (mH5Interface != null) {
            mH5Interface.loginSuccess();
        }
    }

    @Override
    public void setLoadingViewStatus(int viewStatus) {
        // viewStatus is passed straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or
        // GONE.
        mLoadingView.setVisibility(viewStatus);
    }

    @Override
    public void webViewLoadUrl(String url) {
        // Loads into the same WebView, so the new page joins its back history and onPageFinished
        // updates mCurrentUrl again.
        mWebView.loadUrl(url);
    }
}
