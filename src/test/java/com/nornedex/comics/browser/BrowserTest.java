/*
 * Drives the reader flow on Robolectric: Home leads to a comic's catalogue, a chapter tap leads to
 * the reader, and each test builds the next activity from the intent the previous one started.
 * pageShown plays each page load by hand: it fetches the URL the WebView was given from the test
 * server and fires the page callbacks. historyUrl reads the server's reading history back. The
 * main looper is paused, so the helpers idle it for set spans of time. network switches the
 * shadowed active network and broadcasts the change.
 */
package com.nornedex.comics.browser;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalmelio.account.AccountToken;
import com.nornedex.comics.AppTestBase;
import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;
import com.nornedex.comics.browser.catagolue.BrowseCatagolueActivity;
import com.nornedex.comics.home.HomeActivity;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.ShelfApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader's jobs: a comic's catalogue, reading its chapters, night mode and brightness, no network. */
public class BrowserTest extends AppTestBase {

    /**
     * Set in grantStorage before each test; network uses it to reach the ConnectivityManager and
     * to send the broadcast.
     */
    private Context app;
    /**
     * The active network found on the first call to network, kept so network(true) can restore it
     * after network(false) cleared it.
     */
    private NetworkInfo wifi;

    @Before
    public void grantStorage() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so screens that check storage permissions find
        // them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private String chapter(int n) {
        // Chapter n of comic 101 on the test server; for example chapter(2) ends in
        // /kuaikan/comics/101/2. The catalogue and the reader pass these URLs as chapterUrl.
        return server.url() + "/kuaikan/comics/101/" + n;
    }

    private static View find(View view, String text) {
        // Depth-first search from view for the first TextView whose text equals text exactly and
        // that is shown on screen; hidden copies of the same label are skipped.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Null when nothing matches, which tap turns into an assertion failure naming the missing
        // text.
        return null;
    }

    /** Taps the text as a user would: the view under it that takes the click. */
    private static void tap(Activity activity, String text) {
        // An idle second first lets pending posts and loads settle so the label can be found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View view = find(activity.getWindow().getDecorView(), text);
        // The loop below climbs parents until one has click listeners, because a row or button
        // around the label takes the click, not the bare text.
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        // A second idle lets the click's effects, such as a started activity or a toast, land
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Idles only before the click, so callers that need the result must wait or tap again
     * afterwards.
     */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private static Intent started(Activity from, Class<?> screen) {
        // Robolectric's getNextStartedActivity takes the intent off its queue, so each launch is
        // checked once and in order; a launch that never happened gives null and the next line
        // fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Home, then a comic of the discover tab: its catalogue, once loaded. */
    private ActivityController<BrowseCatagolueActivity> catalogue(String title) {
        ActivityController<BrowseCatagolueActivity> controller = openCatalogue(title);
        await(() -> screenText(controller.get()).contains("第1话"));
        return controller;
    }

    /**
     * Returns as soon as the catalogue is set up, before its data arrives, so the failure test can
     * watch the loading and retry views.
     */
    private ActivityController<BrowseCatagolueActivity> openCatalogue(String title) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home's discover tab loads from the server, so the test waits for the title to appear
        // before tapping it.
        await(() -> find(home.getWindow().getDecorView(), title) != null);
        tap(home, title);
        // The catalogue is built from the exact intent Home started, so it keeps the comic extra.
        return Robolectric.buildActivity(BrowseCatagolueActivity.class, started(home, BrowseCatagolueActivity.class)).setup();
    }

    /** The host's part of a WebView: fetch the page it was told to load and report it loaded. */
    private String pageShown(BrowseActivity reader) throws IOException {
        WebView view = reader.findViewById(R.id.comics_browse_webview);
        ShadowWebView web = shadowOf(view);
        // The URL the reader last passed to the WebView. The page is really fetched from the test
        // server so that its title can be read.
        String url = web.getLastLoadedUrl();
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Robolectric does not run the client callbacks on its own, so they are fired here in real
        // order: started, then finished.
        web.getWebViewClient().onPageStarted(view, url, null);
        web.getWebViewClient().onPageFinished(view, url);
        // Robolectric's WebView gives its URL as the title; a real one gives the page's.
        web.getWebChromeClient().onReceivedTitle(view, html.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
        return url;
    }

    /** The chapter the server's reading history holds for the user's latest comic. */
    private String historyUrl() {
        // The token from AccountToken.get() selects whose history is listed, which is the user set
        // up by login.
        try (InputStream in = new URL(server.url() + "/api/history/list?token=" + AccountToken.get()).openStream()) {
            String list = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Extracts the url value of the history object. When the text does not match,
            // replaceAll returns it unchanged, so equals(chapter(n)) stays false until the server
            // holds that record.
            return list.replaceAll("(?s).*\"history\":\\{\"url\":\"([^\"]*)\".*", "$1");
        } catch (IOException e) {
            // Wrapped as unchecked so the method can be used inside the lambdas passed to await.
            throw new RuntimeException(e);
        }
    }

    /** Opens the menu with a tap in the page's centre, once it is in place (4 s after start). */
    private static void openMenu(BrowseActivity reader) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The menu is checked only after the chapter directory has rows, because the test later
        // picks a chapter from it.
        await(() -> ((RecyclerView) reader.findViewById(R.id.browse_directory_list)).getAdapter().getItemCount() > 0);
        View web = reader.findViewById(R.id.comics_browse_webview);
        long t = SystemClock.uptimeMillis();
        // A down and then an up at (300, 600), 50 ms apart, make a plain tap rather than a drag or
        // a long press.
        web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 600, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 600, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The previous-chapter button being on screen proves the menu opened.
        assertTrue(screenText(reader).contains("上一话"));
    }

    private void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the first call records the network, so repeated calls to turn it off never
        // overwrite it with null.
        if (wifi == null) wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Running the main looper delivers the broadcast before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void catalogueShowsTheComicInBothOrdersAndOpensItsChapters() {
        ActivityController<BrowseCatagolueActivity> controller = catalogue("星河剑客");
        BrowseCatagolueActivity page = controller.get();
        // The whole screen is compared as one joined string, so the order of the views matters as
        // well as their words.
        assertTrue(screenText(page), screenText(page).contains("星河剑客 | 追漫 | 0人追漫 | 来源于 快看 | 玄幻 | 星河剑客的故事简介：第1部作品，讲述一段精彩的冒险。"
                + " | 连载中 | 更新至3话 | 正序 | 第1话 | 第2话 | 第3话 | 开始阅读"));
        TextView desc = page.findViewById(R.id.browse_catagolue_desc_expand);
        // Each click toggles the description between unlimited lines (Integer.MAX_VALUE) and three
        // lines.
        desc.performClick();
        assertEquals(Integer.MAX_VALUE, desc.getMaxLines());
        desc.performClick();
        assertEquals(3, desc.getMaxLines());

        // Newest first, and "start reading" still begins at the first chapter.
        tap(page, "正序");
        assertTrue(screenText(page).contains("倒序 | 第3话 | 第2话 | 第1话 | 开始阅读"));
        tap(page, "开始阅读");
        assertEquals(chapter(1), started(page, BrowseActivity.class).getStringExtra("chapterUrl"));

        tap(page, "第2话");
        Intent read = started(page, BrowseActivity.class);
        assertEquals(chapter(2), read.getStringExtra("chapterUrl"));
        assertEquals("101", ((Comic) read.getSerializableExtra("comic")).id);
        // Once a chapter has been opened, the start button reads 继续阅读 and resumes at that chapter.
        assertTrue(screenText(page).contains("继续阅读"));

        // Back from the reader's "all" at another chapter: the same screen follows it.
        controller.newIntent(new Intent(app, BrowseCatagolueActivity.class).putExtra("chapterUrl", chapter(3)));
        tap(page, "继续阅读");
        assertEquals(chapter(3), started(page, BrowseActivity.class).getStringExtra("chapterUrl"));
    }

    @Test
    public void aCatalogueTheServerFailsOffersRetryWithoutTheSpinnerAndLoadsOnceItAnswers() {
        // While this route throws, every catalogue request fails.
        server.route("/api/comic/catalogue", r -> { throw new IllegalStateException("down"); });
        BrowseCatagolueActivity page = openCatalogue("星河剑客").get();
        View retry = page.findViewById(R.id.comics_ll_no_network);
        View loading = page.findViewById(R.id.comics_ll_loading);
        await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, loading.getVisibility());

        // A retry the server still fails ends as it began: the retry view, no spinner.
        int toasts = ShadowToast.shownToastCount();
        tap(retry);
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());

        // With a ShelfApi built on the server again, the next retry gets a catalogue and the retry
        // view goes away.
        new ShelfApi(server);
        tap(retry);
        await(() -> screenText(page).contains("第1话"));
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void readerShowsTheChapterStepsThroughItAndRecordsTheHistory() throws IOException {
        // Logs in so the reading history is kept under this user's token.
        login("13800000006");
        BrowseCatagolueActivity page = catalogue("星河剑客").get();
        tap(page, "第1话");
        BrowseActivity reader = Robolectric.buildActivity(BrowseActivity.class, started(page, BrowseActivity.class)).setup().get();
        // pageShown both checks which URL was loaded and completes the page load, which the title
        // and spinner checks below depend on.
        assertEquals(chapter(1), pageShown(reader));
        assertTrue(screenText(reader), screenText(reader).startsWith("返回 | 星河剑客 第1话 | 全部"));
        assertEquals(View.GONE, reader.findViewById(R.id.comics_ll_loading).getVisibility());
        // History is written to the server, so the test waits for it instead of checking at once.
        await(() -> historyUrl().equals(chapter(1)));

        openMenu(reader);
        tap(reader, "上一话");
        // Chapter 1 has no previous chapter, so the reader only shows a toast; the next tap still
        // goes on to chapter 2.
        assertEquals("已经是第一话了", ShadowToast.getTextOfLatestToast());
        tap(reader, "下一话");
        assertEquals(chapter(2), pageShown(reader));
        await(() -> historyUrl().equals(chapter(2)));
        tap(reader, "下一话");
        assertEquals(chapter(3), pageShown(reader));
        tap(reader, "下一话");
        // Chapter 3 is the last one, so the tap gives a toast instead of a load, and the history
        // stays at chapter 3.
        assertEquals("已经是最后一话了", ShadowToast.getTextOfLatestToast());
        await(() -> historyUrl().equals(chapter(3)));

        // The menu's chapter list jumps to a chapter and closes the menu.
        tap(reader.findViewById(R.id.browse_bottom_collect));
        tap(reader, "第1话");
        assertEquals(chapter(1), pageShown(reader));
        assertEquals(View.GONE, reader.findViewById(R.id.browse_detail_bottom_menu).getVisibility());
        await(() -> historyUrl().equals(chapter(1)));

        tap(reader, "全部");
        // 全部 hands the current chapter back to the catalogue as chapterUrl.
        assertEquals(chapter(1), started(reader, BrowseCatagolueActivity.class).getStringExtra("chapterUrl"));
    }

    @Test
    public void aReaderOpenedAgainOnTopShowsTheNewChapter() throws IOException {
        BrowseCatagolueActivity page = catalogue("星河剑客").get();
        tap(page, "第1话");
        // The controller is kept so a second intent can be delivered to this same reader through
        // newIntent.
        ActivityController<BrowseActivity> reader = Robolectric.buildActivity(BrowseActivity.class, started(page, BrowseActivity.class)).setup();
        assertEquals(chapter(1), pageShown(reader.get()));
        tap(page, "第2话");
        // The second tap's intent is delivered to the existing reader instance, whose WebView must
        // then load chapter 2.
        reader.newIntent(started(page, BrowseActivity.class));
        assertEquals(chapter(2), pageShown(reader.get()));
    }

    @Test
    public void readerFiltersAdsAndOffersTheShelfAfterFourMinutes() throws IOException {
        BrowseCatagolueActivity page = catalogue("星河剑客").get();
        tap(page, "第1话");
        BrowseActivity reader = Robolectric.buildActivity(BrowseActivity.class, started(page, BrowseActivity.class)).setup().get();
        WebView web = reader.findViewById(R.id.comics_browse_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An ad script gets back a response with no data, so nothing of the real file reaches the
        // page.
        assertNull(client.shouldInterceptRequest(web, "http://pos.baidu.com/ad.js").getData());
        // An ad image gets null back, and so does the chapter page on the next line; a null result
        // leaves the WebView to load that request normally.
        assertNull(client.shouldInterceptRequest(web, "http://comic.zhuiman.com/ads/cover.png"));
        assertNull(client.shouldInterceptRequest(web, pageShown(reader)));

        // Back after more than four minutes on a comic not on the shelf offers it first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(241));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("喜欢就加入书架吧", ((TextView) offer.findViewById(R.id.comics_dialog_tv_title)).getText().toString());
        // Declining the offer still closes the reader.
        offer.findViewById(R.id.comics_dialog_tv_cancle).performClick();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void aHistoryRowResumesTheReaderAtTheChapterReadLast() {
        login("13800000007");
        BrowseCatagolueActivity page = catalogue("星河剑客").get();
        tap(page, "第2话");
        Robolectric.buildActivity(BrowseActivity.class, started(page, BrowseActivity.class)).setup();
        // The history row on the mine page depends on the server having recorded chapter 2.
        await(() -> historyUrl().equals(chapter(2)));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.home_bottom_ib_book_shelf));
        ((ViewPager) home.findViewById(R.id.vp_content)).setCurrentItem(1);
        // The history item exists only once the pager's second page has loaded its data.
        await(() -> home.findViewById(R.id.comics_mine_history_item_view) != null);
        tap(home.findViewById(R.id.comics_mine_history_item_view));
        BrowseActivity reader = Robolectric.buildActivity(BrowseActivity.class, started(home, BrowseActivity.class)).setup().get();
        // Opened from the history row, the reader goes straight to chapter 2, the last one read.
        assertEquals(chapter(2), shadowOf((WebView) reader.findViewById(R.id.comics_browse_webview)).getLastLoadedUrl());
    }

    @Test
    public void nightModeAndBrightnessAreSavedAndAppliedOnEveryScreen() {
        BrowseCatagolueActivity page = catalogue("星河剑客").get();
        tap(page, "第1话");
        BrowseActivity reader = Robolectric.buildActivity(BrowseActivity.class, started(page, BrowseActivity.class)).setup().get();
        openMenu(reader);
        tap(reader.findViewById(R.id.browse_bottom_night));
        // Night mode adds a layer view with this id to the activity; when the view is absent
        // later, night mode is off.
        assertNotNull(reader.findViewById(R.id.layer_night_activity_id));
        tap(reader, "亮度");
        SeekBar seek = reader.findViewById(R.id.browse_light_seek);
        // Setting the progress alone is not enough: the stop-tracking callback is fired by hand,
        // as if a finger had lifted, and the brightness of 0.4 is checked only after that.
        seek.setProgress(40);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals(0.4f, reader.getWindow().getAttributes().screenBrightness, 0.001f);

        // A Home screen started afterwards must pick up both settings, which shows they hold
        // across the whole app.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNotNull(home.findViewById(R.id.layer_night_activity_id));
        assertEquals(0.4f, home.getWindow().getAttributes().screenBrightness, 0.001f);

        // A new start of the app reads both back.
        ComicsApplication application = ComicsApplication.getInstance();
        // The fields are cleared first, so any values found after onCreate can only come from what
        // was saved.
        application.isNightMode = false;
        application.brightNess = 0;
        application.onCreate();
        assertTrue(application.isNightMode);
        assertEquals(0.4f, application.brightNess, 0.001f);

        tap(reader.findViewById(R.id.browse_bottom_night));
        assertNull(reader.findViewById(R.id.layer_night_activity_id));
        // The lookup's default is true, so a result of false proves that false was stored.
        assertFalse(PrefUtils.getBoolean(app, PrefUtils.BROWSE_NIGHT_THEME, true));
    }

    @Test
    public void withoutNetworkTheReaderShowsRetryAndLoadsOnceBack() {
        ActivityController<BrowseCatagolueActivity> controller = catalogue("星河剑客");
        BrowseCatagolueActivity page = controller.get();
        // The network is off before the tap, so the reader starts without one.
        network(false);
        tap(page, "第1话");
        BrowseActivity reader = Robolectric.buildActivity(BrowseActivity.class, started(page, BrowseActivity.class)).setup().get();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.comics_ll_no_network).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.comics_browse_webview).getVisibility());
        // A retry while still offline keeps the retry view on screen.
        tap(reader, "网络异常，点击重试");
        assertEquals(View.VISIBLE, reader.findViewById(R.id.comics_ll_no_network).getVisibility());

        network(true);
        // After network(true), the same retry shows the WebView and loads chapter 1.
        tap(reader, "网络异常，点击重试");
        assertEquals(View.VISIBLE, reader.findViewById(R.id.comics_browse_webview).getVisibility());
        assertEquals(chapter(1), shadowOf((WebView) reader.findViewById(R.id.comics_browse_webview)).getLastLoadedUrl());

        // Losing the network while reading says so.
        network(false);
        assertEquals("网络异常，请检查网络连接", ShadowToast.getTextOfLatestToast());
    }
}
