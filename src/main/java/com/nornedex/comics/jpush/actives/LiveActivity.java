/*
 * Full-screen web page whose URL and header title come from the intent extras live_url and
 * live_title. onCreate reads the extras, binds views and sets the title, configures the WebView
 * and its clients, then calls loadContent. Without a network or a URL, the page is hidden and a
 * no-network panel is shown instead; tapping that panel retries the load. The page title
 * overwrites the header, links without "http" are opened in other apps, and downloads are handed
 * to whatever app handles the URL.
 */
package com.nornedex.comics.jpush.actives;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v7.app.AppCompatActivity;

import com.nornedex.comics.R;
import com.nornedex.comics.utils.MXNetStatusUtils;
import com.nornedex.comics.utils.statusbar.AppStatusBarUtil;

public class LiveActivity extends AppCompatActivity implements View.OnClickListener {

    WebView webView;
    TextView titleView;
    LinearLayout noNetworkLayout;

    public String liveUrl;
    public String liveTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStatusBarUtil.setImmersiveStatusBar(this, true);
        setContentView(R.layout.live_activity);
        // Both extras must be read before findViews, which writes liveTitle into the header.
        liveUrl = getIntent().getStringExtra("live_url");
        liveTitle = getIntent().getStringExtra("live_title");
        findViews();
        setListeners();
        loadContent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_back) {
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.comics_activity_exit);
        }

        // Retries the load; the network and the URL are checked again on each tap.
        if (v.getId() == R.id.comics_ll_no_network) {
            loadContent();
        }
    }

    private void setListeners() {
        findViewById(R.id.live_back).setOnClickListener(this);
        noNetworkLayout.setOnClickListener(this);
        configWebSettings();
        setWebClients();
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.live_title);
        titleView.setText(liveTitle);
        webView = (WebView) findViewById(R.id.live_webview);
        noNetworkLayout = (LinearLayout) findViewById(R.id.comics_ll_no_network);
    }

    private void loadContent() {
        // An empty URL is treated like no network, so with no live_url the retry panel never
        // clears.
        if (!MXNetStatusUtils.isConnectedNetwork(this) || TextUtils.isEmpty(liveUrl)) {
            // 无网络或者Url不合法的情况。
            webView.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
            webView.loadUrl(liveUrl);
        }
    }

    private void configWebSettings() {
        // loadContent runs afterwards and sets the final visibility from the network and URL
        // check.
        webView.setVisibility(View.VISIBLE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);// 打开Webview网页自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setDomStorageEnabled(true);

        // Fixes text scaling at 100 percent, so page text is not enlarged or shrunk by the
        // WebView's text zoom.
        webSettings.setTextZoom(100);
    }

    private void setWebClients() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty page title leaves the title passed in the intent in place.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url) && !url.contains("http")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    } catch (Exception e) {

                    }
                } else {
                    view.loadUrl(url);
                }
                // Returning true stops the WebView's default handling; http-style links are loaded
                // explicitly by the loadUrl call above.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();  // 证书校验失败时不加载页面
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    // Nothing is downloaded in the WebView; the URL goes to an ACTION_VIEW intent,
                    // and failures such as no matching app are ignored.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
    }

}
