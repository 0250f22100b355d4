/*
 * Shows a comic chapter as a web page in a WebView and lets the reader switch chapters, open the
 * chapter list, and leave, possibly after a prompt to add the comic to the bookshelf. A
 * BrowserPresenter, built in initData from the launching intent, holds the comic and its entry
 * source. showPage asks the presenter which chapter URL to load, and history and watch records are
 * written through it. The bottom menu is inflated four seconds after creation, and only then do
 * taps on the page toggle it. Reading time is summed across resume and pause, reported on destroy,
 * and also decides whether leaving shows the subscribe dialog.
 */
package com.nornedex.comics.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornedex.comics.R;
import com.nornedex.comics.bookshelf.subscribed.model.SubscribedModel;
import com.nornedex.comics.browser.catagolue.BrowseBottomMenuContainer;
import com.nornedex.comics.browser.catagolue.BrowseCatagolueActivity;
import com.nornedex.comics.browser.catagolue.CatagolueModel;
import com.nornedex.comics.mine.account.ui.AccountActivity;
import com.nornedex.comics.ui.base.BaseActivity;
import com.nornedex.comics.utils.ADFilterTool;
import com.nornedex.comics.utils.MXNetStatusUtils;
import com.nornedex.comics.utils.ToastUtil;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.widget.browse.ScrollWebView;
import com.nornedex.comics.widget.dialog.BallotsUpdateDialog;

/**
 * 浏览漫画的activity
 */
public class BrowseActivity extends BaseActivity implements View.OnClickListener, IBrowserView {

    /**
     * Chapter URL chosen by showPage. updatePosition uses it, and the catalogue button passes it
     * on when no bottom-menu link has been opened yet.
     */
    public String mChapterUrl;//当前章节url
    private TextView mAllTextVew;
    private ScrollWebView mWebView;
    private LinearLayout mLoadingView;
    private RelativeLayout mContentView;
    private LinearLayout mNoNetworkView;
    private BrowserPresenter mBrowserPresenter;
    private LinearLayout mHeaderView;
    private TextView mTitleView;//网页title
    private BrowseBottomMenuContainer mBottomMenu;
    private ViewStub mBottomStub;
    /**
     * Last URL opened from the bottom menu. It starts empty, so onClick falls back to mChapterUrl
     * until onItemClick sets it.
     */
    private String mLastUrl = "";
    /**
     * Elapsed-realtime stamp of the last onResume, which onPause and showExitDialog measure from.
     */
    private long mStartTime;//page startTime
    /**
     * Milliseconds of reading summed over finished resume-to-pause spans. The current span is
     * added only in onPause.
     */
    private long mStayTime;//stay Time

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.browse_activity);
        super.onCreate(savedInstanceState);

        // The calls below use mBrowserPresenter and the views, which are assigned only in initData
        // and initViews, so both must have run by this point.
        mBrowserPresenter.querySubState();//查询订阅状态

        // Until the delayed bottom menu exists, page touches are not routed to any gesture
        // detector.
        initBottomDelay();
        showPage();
    }

    @Override
    public void initViews() {
        //标题栏
        View header = findViewById(R.id.comics_browse_iv_back);
        header.setOnClickListener(this);
        mLoadingView = (LinearLayout) findViewById(R.id.comics_ll_loading);

        mAllTextVew = (TextView) findViewById(R.id.comics_browser_tv_all);
        mAllTextVew.setOnClickListener(this);

        mTitleView = (TextView) findViewById(R.id.comics_browse_tv_title);

        //头部
        mHeaderView = (LinearLayout) findViewById(R.id.comics_browser_header_view);

        //网页加载显示
        mWebView = (ScrollWebView) findViewById(R.id.comics_browse_webview);
        //重试
        mNoNetworkView = (LinearLayout) findViewById(R.id.comics_ll_no_network);
        mContentView = (RelativeLayout) findViewById(R.id.comics_browse_rl_content);

        mNoNetworkView.setOnClickListener(this);

        initWebViewSettings();
        initWebViewClient();
    }

    @Override
    public void initListeners() {

    }


    @Override
    public void initData() {
        mBrowserPresenter = new BrowserPresenter(this);
        mBrowserPresenter.attachView(this);
        mBrowserPresenter.initCommic(getIntent());
    }

    @Override
    public void setHeader() {

    }

    /**
     * 初始化底栏,延时注入
     */
    private void initBottomDelay() {
        // The handler is created on the thread running onCreate, so the runnable runs there. The
        // isFinishing check skips inflating into an activity that is already closing.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing())initBottom();
            }
        }, 4000);
    }

    private void initBottom(){
        mBottomStub = (ViewStub) findViewById(R.id.browse_detail_bottom_menu_viewstub);
        // A ViewStub can be inflated only once, so initBottom must not run twice for one activity.
        mBottomStub.inflate();
        mBottomMenu = (BrowseBottomMenuContainer) findViewById(R.id.browse_detail_bottom_menu);
        mBottomMenu.init(this, mBrowserPresenter.getComic(), mBrowserPresenter.getFrom());

        // Confirmed single taps toggle the bottom menu. Nothing happens until its data has loaded,
        // and a tap is consumed when the menu reports isVisible. Otherwise a visible menu is
        // hidden, and a hidden one is shown together with the header while a click event is
        // logged.
        final GestureDetector mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!mBottomMenu.dataLoadSuccess()) {
                    return super.onSingleTapConfirmed(e);
                }

                if (mBottomMenu != null && mBottomMenu.isVisible()) {
                    return true;
                }
                if (mBottomMenu.getVisibility() == View.VISIBLE) {
                    mBottomMenu.setVisibility(View.GONE);
                } else {
                    showHeaderAndMenu();
                    mBottomMenu.showBottom();
                    ComicsStatisticAgent.onEvent("Trace_Details_Centre_Click_HX");
                }

                return super.onSingleTapConfirmed(e);
            }
        });

        if (mWebView != null) {
            // The listener returns the detector's result, so touches the detector does not consume
            // fall through to the WebView's own handling.
            mWebView.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    return mGestureDetector.onTouchEvent(event);
                }
            });
        }
    }

    /**
     * 更新小黄条点击position
     */
    public void updatePosition() {
        // Skipped until the menu has been inflated, or when no chapter URL is known.
        if (mBottomMenu != null && !TextUtils.isEmpty(mChapterUrl)) {
            mBottomMenu.updatePosition(mChapterUrl);
        }
    }

    /**
     * 加载底栏漫画链接
     */
    public void onItemClick(String url, boolean hideBottom) {
        // When hideBottom is true, mBottomMenu is used directly, so the menu must already be
        // inflated.
        if (hideBottom) {
            mBottomMenu.hideBottom();
        }
        if (!TextUtils.isEmpty(url)) {
            mLastUrl = url;
            // Pages opened from a custom notification are kept out of history and watch records.
            // For other entries the URL becomes the history URL, kept only if it is a detail URL,
            // and a watch record is stored when logged in.
            if (!mBrowserPresenter.isFromCustomNotify()){
                mBrowserPresenter.setHistoryUrl(mLastUrl);
                if(mBrowserPresenter.isLogged())mBrowserPresenter.recordWatchinformation(mLastUrl,mTitleView.getText().toString());
            }
            // The static CatagolueModel.url follows whichever chapter is loaded, as it does in
            // showPage.
            CatagolueModel.url = url;
            mWebView.loadUrl(url);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // The comic and source are re-read from the new intent before the page is rebuilt.
        // showPage reads the chapter from getIntent(), so the new intent replaces the old one.
        setIntent(intent);
        // Without a presenter, initData has not run, so there is nothing to rebuild.
        if (mBrowserPresenter != null){
            mBrowserPresenter.initCommic(intent);
            showPage();  //重新加载漫画
            updatePosition();//小黄条重新定位
        }
    }

    /**
     * 显示page，并加载网漫画
     */
    private void showPage() {
        // No network or no comic extra shows the retry view instead of the page. A tap on that
        // view calls showPage again.
        if (!MXNetStatusUtils.isConnectedNetwork(BrowseActivity.this) || mBrowserPresenter.getComic() == null) {
            mLoadingView.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            mNoNetworkView.setVisibility(View.VISIBLE);
        }  else {
            // The comic is already known to be non-null here, so this branch in practice catches a
            // comic with no chapters.
            if (mBrowserPresenter.isComicEmpty()||mBrowserPresenter.isCharpterEmpty()) {
                mLoadingView.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                mNoNetworkView.setVisibility(View.VISIBLE);
            } else {
                mWebView.setVisibility(View.VISIBLE);
                mNoNetworkView.setVisibility(View.GONE);

                // The URL depends on the entry source. A push notification opens the first
                // chapter, and history resumes the saved history URL. Any other source uses the
                // intent's chapterUrl extra, which also becomes the history URL. Example: from
                // "history" with history.url set to a chapter page, that page loads and history is
                // left unchanged.
                if (mBrowserPresenter.isFromJpushRemind()) {
                    mChapterUrl = mBrowserPresenter.getCharpterPosUrl(0);
                } else if (mBrowserPresenter.isFromHistory()) {
                    mChapterUrl = mBrowserPresenter.getHistoryUrl();
                    if(mBrowserPresenter.isLogged())mBrowserPresenter.recordWatchinformation(mChapterUrl,mTitleView.getText().toString());
                    CatagolueModel.url = mChapterUrl;
                } else {
                    mChapterUrl = getIntent().getStringExtra("chapterUrl");
                    mBrowserPresenter.setHistoryUrl(mChapterUrl);
                    if(mBrowserPresenter.isLogged())mBrowserPresenter.recordWatchinformation(mChapterUrl,mTitleView.getText().toString());
                    CatagolueModel.url = mChapterUrl;
                }
                mWebView.loadUrl(mChapterUrl);
            }
        }
    }


    /**
     * 初始化webView
     */
    private void initWebViewSettings() {
        // An exception from any settings call is swallowed, leaving the settings after it
        // unapplied.
        try {
            mWebView.setVisibility(View.VISIBLE);

            WebSettings webSettings = mWebView.getSettings();
            //Enable zooming
            webSettings.setUseWideViewPort(true);
            // Wide viewport with overview mode fits the page width to the screen. Pinch zoom is
            // allowed while the on-screen zoom buttons stay hidden.
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);

            // enable javascript
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setJavaScriptEnabled(true);
                /**
                 * 当点击某个有密码的输入框时，如果有记录密码的需求，就会回调该方法，然后会弹出对话框来让用户选择是否保存密码，点击了Yes或No之后该控制结束，
                 * 并且webview.setSaveFormData(false | true)的值为true或false。
                 */
            webSettings.setSaveFormData(false);
            webSettings.setDomStorageEnabled(true);
            //锁定文字大小
            webSettings.setTextZoom(100);
            //阻塞图片加载
            webSettings.setBlockNetworkImage(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            // App cache files go to the app's private "cache" directory. LOAD_DEFAULT uses cached
            // content while it is valid and the network otherwise.
            String cacheDirPath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
            webSettings.setAppCachePath(cacheDirPath);
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } catch (Exception e) {
        }
    }

    private void initWebViewClient() {
        // Header visibility follows scrolling: reaching the top or scrolling down shows it,
        // scrolling up hides it, and reaching the end does nothing.
        mWebView.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
                showHeaderAndMenu();
            }

            @Override
            public void onScrollDown() {
                showHeaderAndMenu();
            }

            @Override
            public void onScrollUp() {
                hideHeaderAndMenu();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles arrive here and again in onPageFinished. setComicTitle ignores empty
                // ones, so the earlier title stays.
                setComicTitle(title);
            }
        });

        mWebView.setWebViewClient(new NoAdWebViewClient(this, "comic.zhuiman") {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (mWebView != null && mWebView.getSettings() != null) {
                    // Network images, blocked in initWebViewSettings, are allowed once the page
                    // has finished, so they load after the document.
                    mWebView.getSettings().setBlockNetworkImage(false);
                }

                // Ad and H5 menu hiding runs after every finished page, including pages reached by
                // following links.
                ADFilterTool.hideAd(url, view);
                ADFilterTool.hideH5Menu(url, view);
                mLoadingView.setVisibility(View.GONE);
                setComicTitle(view.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A URL with no "http" anywhere in it is handed to the system through ACTION_VIEW,
                // and a failure to open it, such as no matching app, is ignored. Every other URL
                // loads in this WebView, and returning true stops the default handling.
                if (!TextUtils.isEmpty(url) && !url.contains("http")){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    }catch (Exception e){}
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Loads that hit a certificate error are cancelled rather than continued.
                handler.cancel();
            }
        });
    }

    @Override
    public void onError(String msg, int code) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onShowToast(int resId) {
        ToastUtil.showToast(this, resId);
    }

    @Override
    public void onShowToast(String content) {
        ToastUtil.showToast(this, content);
    }

    @Override
    public void onBackwards() {

    }

    @Override
    public void startActivity(Class<?> openClass, Bundle bundle) {

    }

    @Override
    public void openActivityForResult(Class<?> openClass, int requestCode, Bundle bundle) {

    }

    @Override
    public void startAccountActivity() {
        Intent intent = new Intent(this, AccountActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void updateSubBtnStatus(int show) {
        //订阅按钮始终隐藏
        if (mBottomMenu!=null)mBottomMenu.updateSubBtnStatus(8);
    }

    /**
     * 隐藏头部
     */
    public void  hideHeaderAndMenu(){
        if (mHeaderView.getVisibility()==View.VISIBLE)mHeaderView.setVisibility(View.GONE);
    }

    /**
     * 显示头部
     */
    private void showHeaderAndMenu(){
        if (mHeaderView.getVisibility()==View.GONE) mHeaderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.comics_browse_iv_back:
                // The back icon takes the same exit path as the hardware back key once WebView
                // history is used up.
                showSubRemindDialog();
                break;
            case R.id.comics_browser_tv_all:
                ComicsStatisticAgent.onEvent("Trace_Content_Source_Click_HX", "source", "details");
                Intent intent = new Intent(this, BrowseCatagolueActivity.class);
                intent.putExtra("comic", mBrowserPresenter.getComic());
                intent.putExtra("from", mBrowserPresenter.getFrom());
                // The catalogue opens at the last chapter chosen from the bottom menu, or at the
                // first loaded chapter if none was chosen.
                intent.putExtra("chapterUrl", TextUtils.isEmpty(mLastUrl) ? mChapterUrl : mLastUrl);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

                break;
            case R.id.comics_ll_no_network:
                showPage();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history and tries to leave only at its start.
        // The key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            if (mWebView.canGoBack()){
                mWebView.goBack();
            } else {
                showSubRemindDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a reading span that onPause adds to mStayTime. Example: resumed at 10,000 ms and
        // paused at 70,000 ms adds 60,000.
        mStartTime = SystemClock.elapsedRealtime();
        mBrowserPresenter.needContinueSubscribe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mStayTime += SystemClock.elapsedRealtime() - mStartTime;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Total stay time in milliseconds is reported once. Removing the observer stops
        // SubscribedModel from notifying this presenter.
        ComicsStatisticAgent.onEvent("Trace_Browsing_time_MLY", "time", mStayTime + "");
        mBrowserPresenter.deleteObserver();
        destroyWebView();
    }

    /**
     * destory webview
     */
    public void destroyWebView() {
        // The WebView is detached from its parent before destroy. If it has no parent, it is
        // neither destroyed nor cleared.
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

    /**
     * set webview title
     *
     * @param comicTitle
     */
    public void setComicTitle(String comicTitle) {
        // Empty titles are ignored, keeping the previous text.
        if (!TextUtils.isEmpty(comicTitle)) {
            mTitleView.setText(comicTitle);
        }
    }

    private void showSubRemindDialog() {
        // Leaving goes straight out unless showExitDialog asks for the prompt.
        if(!showExitDialog()){
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.comics_activity_exit);
        }else {
            showDialog();
        }
    }


    /**
     * 显示退出提示订阅弹窗
     */
    private void showDialog(){

        // Both buttons close the activity. Sure first reports and subscribes the comic through
        // SubscribedModel, while cancel only reports the exit.
        BallotsUpdateDialog dialog = new BallotsUpdateDialog.Builder(BrowseActivity.this)
                .setTitle("喜欢就加入书架吧")
                .setContent("加入书架会有更新提醒的哟~")
                .setSureButton("加入书架")
                .setCancelButton("我再看看")
                .setSureTextColor(getResources().getColor(R.color.comics_orange))
                .setOnClickListener(new BallotsUpdateDialog.OnDialogClickListener() {
                    @Override
                    public void onSure() {
                        mBrowserPresenter.reportSubscribe("dialog");
                        ComicsStatisticAgent.onEvent("Trace_Return_Subscribe_Dialog_HX", "action", "subscribe");
                        SubscribedModel.getInstance().subscribe(mBrowserPresenter.getComic(), mBrowserPresenter.isFromCustomNotify());
                        finish();
                        overridePendingTransition(R.anim.slide_out_right, R.anim.comics_activity_exit);
                    }

                    @Override
                    public void onCancel() {
                        ComicsStatisticAgent.onEvent("Trace_Return_Subscribe_Dialog_HX", "action", "exit");
                        finish();
                        overridePendingTransition(R.anim.slide_out_right, R.anim.comics_activity_exit);
                    }
                })
                .build();
        dialog.show();

    }

    private boolean showExitDialog(){
        try {
            // Prompts only for a comic not yet subscribed, after more than 240,000 ms of reading,
            // counting past spans plus the current one. Example: mStayTime 200,000 plus 50,000 ms
            // since resume gives 250,000, so the dialog shows. Any exception, such as a missing
            // comic, means no prompt.
            return !mBrowserPresenter.isComicStub() && SystemClock.elapsedRealtime() - mStartTime + mStayTime > 240000;
        }catch (Exception e){
            return false;
        }
    }
}
