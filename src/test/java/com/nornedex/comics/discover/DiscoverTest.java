/*
 * Exercises the discover features from Home against the test server. Before a screen loads, each
 * test may edit server.data or swap a route for an error; it then reads the visible texts or row
 * titles to check what arrived. Helpers flatten the view tree into one " | "-joined string,
 * simulate finger swipes and display frames, and open each started activity from the intent that
 * started it. The main looper is paused, so time moves on only through idle or frames. The layout
 * qualifier gives a tall 2400dp screen, so many rows can lay out at once.
 */
package com.nornedex.comics.discover;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nornedex.comics.AppTestBase;
import com.nornedex.comics.R;
import com.nornedex.comics.browser.catagolue.BrowseCatagolueActivity;
import com.nornedex.comics.discover.classify.ui.CategoryActivity;
import com.nornedex.comics.discover.rank.ui.RankActivity;
import com.nornedex.comics.discover.recommend.ui.ExtendActivity;
import com.nornedex.comics.discover.recommend.ui.RecommendListFragment;
import com.nornedex.comics.discover.recommend.ui.RecommendWholeActivity;
import com.nornedex.comics.discover.search.ui.SearchActivity;
import com.nornedex.comics.home.HomeActivity;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.DiscoverApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discover jobs, each from Home as a user reaches it: the tab, a whole section, categories, ranks, search. */
@Config(qualifiers = "w360dp-h2400dp")
public class DiscoverTest extends AppTestBase {

    /**
     * Set in grantStorage before each test; used for building intents and reading preferences.
     */
    private Context app;
    /**
     * Set by discoverTab; read by openFromDiscover and the tab test to learn which activity a tap
     * started.
     */
    private HomeActivity home;

    @Before
    public void grantStorage() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Texts on screen under view, in layout order, joined by " | ". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE, or has no part on screen, ends the walk for its whole
        // subtree, so texts reports only what a user could see.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        // Empty TextViews are skipped, and the separator goes before every text except the first.
        if (view instanceof TextView && ((TextView) view).length() > 0) out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        // Children are visited in index order, which gives the layout order the tests compare
        // against.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** Titles of a list's rows, in order, joined by " ". */
    static String titles(RecyclerView list, int titleId) {
        StringBuilder out = new StringBuilder();
        // Reads only the rows laid out as children, not every adapter item, so rows scrolled off
        // screen are missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(titleId);
            // Rows that have no view with titleId add nothing.
            if (title != null) out.append(out.length() > 0 ? " " : "").append(title.getText());
        }
        return out.toString();
    }

    /** A finger dragged up over a list, as a user scrolls on. */
    static void swipeUp(View list) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at the horizontal centre, 80% of the way down.
        float x = list.getWidth() / 2f, y = list.getHeight() * 0.8f;
        // Twelve events 10 ms apart, 110 ms in all: a down at i = 0, moves for i = 1 to 10, and an
        // up at i = 11.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each step lifts the finger 30 px, capped at ten steps, so the up lands 300 px above
            // the start, at the same spot as the last move.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y - Math.min(i, 10) * 30, 0));
        }
        idle(1);
    }

    static void idle(int seconds) {
        // Moves the paused main looper's clock on by whole seconds and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A second of display frames, so that page changes and scrolls run to their end. */
    static void frames(Activity activity) {
        // Sixty 16 ms steps make 960 ms. Each step is followed by a draw of the whole window into
        // a 1 by 1 bitmap, which serves only as a target.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * One idle second after the click lets its loads and posted work run.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(1);
    }

    static Intent started(Activity from, Class<?> screen) {
        // Each call takes the next started intent off Robolectric's queue, so launches are checked
        // one by one, in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static Comic comic(Intent intent) {
        // Screens pass the comic as a serializable extra named comic.
        return (Comic) intent.getSerializableExtra("comic");
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start, resume and visible, so its views are
        // ready when it returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static View page(ViewPager pager) {
        // Relies on the adapter's getItem handing back the fragment for the current position,
        // whose view holds that page's content.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    static void setNetwork(boolean connected) {
        // When connected, the active network is a new Wi-Fi NetworkInfo in the CONNECTED state;
        // otherwise it is null, as when offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** n more 热血 comics "热血i号": odd i finished, i % 3 == 0 paid, less popular and newer as i grows. */
    private void addComics(int n) {
        // Appends to the server's comics array, so screens loaded afterwards see the new comics.
        JsonArray comics = server.data.getAsJsonArray("comics");
        for (int i = 0; i < n; i++) {
            // Each copy starts from the second comic in the data and keeps its other fields, such
            // as author and source.
            JsonObject comic = comics.get(1).getAsJsonObject().deepCopy();
            // Ids run from 200 up; for example i = 3 gives id 203 and title 热3.
            comic.addProperty("id", String.valueOf(200 + i));
            comic.addProperty("title", "热" + i);
            // end_status is 1 for odd i; charge is true for i = 0, 3, 6, 9 and so on.
            comic.addProperty("end_status", i % 2);
            comic.addProperty("charge", i % 3 == 0);
            // hot counts down from 500, so 热0 shows 500 readers and 热19 shows 481. mtime rises by
            // 100 with each i, so later comics sort as newer.
            comic.addProperty("hot", 500 - i);
            comic.addProperty("mtime", 1765086400 + 100 * (i + 1));
            comics.add(comic);
        }
    }

    /** Starts Home as the app does; returns its discover tab. */
    private View discoverTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The discover tab is found by fragment type among the fragments Home has added, not by
        // its position.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RecommendListFragment) return fragment.getView();
        }
        throw new AssertionError("no discover tab");
    }

    /** Taps a view of the loaded discover tab and opens the screen it starts. */
    private <T extends Activity> T openFromDiscover(int id, Class<T> screen) {
        View tab = discoverTab();
        // Waiting for the 人气推荐 section makes sure the tab has loaded before its view is clicked.
        await(() -> texts(tab).contains("人气推荐"));
        tab.findViewById(id).performClick();
        // The started intent is checked against screen, then used to build that screen.
        return open(screen, started(home, screen));
    }

    // ---- 1. the discover tab

    @Test
    public void discoverTabShowsBannersEntranceAndSectionsAndOpensWhatIsTapped() {
        View tab = discoverTab();
        await(() -> texts(tab).contains("完结佳作"));
        assertTrue(texts(tab).startsWith("搜索 | 分类 | 榜单 | 人气推荐 | 全部 | 星河剑客 | 玄幻 | 热血街区 | 热血"));
        assertTrue(texts(tab).contains("搞笑 | 最近更新 | 全部 | 樱花物语 | 日漫") && texts(tab).contains("都市 | 完结佳作 | 热血街区"));
        // The three layouts: "1-3" one large then three a row, "0-4" two a row, "0-6" three a row.
        RecyclerView list = tab.findViewById(R.id.recommend_comics_rv_list);
        // Each share is the list width divided by an item's width, rounded: a full-width item
        // gives 1, two to a row gives 2, three to a row gives 3.
        int[] rowShare = new int[4];
        for (int i = 0; i < 4; i++) {
            // Positions 2, 3, 7 and 12 are sampled against the expected [1, 3, 2, 3]: position 2
            // spans the full width, 3 and 12 sit three to a row, and 7 sits two to a row.
            rowShare[i] = Math.round(list.getWidth() / (float) list.findViewHolderForAdapterPosition(new int[]{2, 3, 7, 12}[i]).itemView.getWidth());
        }
        assertEquals("[1, 3, 2, 3]", java.util.Arrays.toString(rowShare));

        // Banners turn every 5 s; by type they open a comic, a category (channel 2: its second tab), a web page.
        ViewPager banners = (ViewPager) ((ViewGroup) tab.findViewById(R.id.recommend_banner)).getChildAt(0);
        assertEquals(3, banners.getAdapter().getCount());
        idle(5);
        assertEquals(1, banners.getCurrentItem());
        Intent[] opened = new Intent[3];
        Class<?>[] screens = {BrowseCatagolueActivity.class, CategoryActivity.class, ExtendActivity.class};
        for (int i = 0; i < 3; i++) {
            // Moved without smooth scrolling, so the page is in place after one idle second.
            banners.setCurrentItem(i, false);
            idle(1);
            for (int k = 0; k < banners.getChildCount(); k++) {
                // The page on screen is the child whose left edge equals the pager's scroll
                // offset; only that child is clicked.
                if (banners.getChildAt(k).getLeft() == banners.getScrollX()) banners.getChildAt(k).performClick();
            }
            // Banner i must start screens[i]: a comic, then a category, then a web page.
            opened[i] = started(home, screens[i]);
        }
        assertEquals("101", comic(opened[0]).id);
        ExtendActivity web = open(ExtendActivity.class, opened[2]);
        // The web banner's page is loaded from the test server's /page/discover/event.
        assertEquals(server.url() + "/page/discover/event", shadowOf((WebView) web.findViewById(R.id.live_webview)).getLastLoadedUrl());
        ViewPager tabs = open(CategoryActivity.class, opened[1]).findViewById(R.id.comics_cate_gather_viewpager);
        await(() -> tabs.getAdapter() != null && texts(page(tabs)).contains("热血街区"));
        assertEquals(1, tabs.getCurrentItem());

        // Adapter position 4 is a comic row, and its intent carries from = recommend.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent comic = started(home, BrowseCatagolueActivity.class);
        assertEquals("校园日记 recommend", comic(comic).title + " " + comic.getStringExtra("from"));
        tab.findViewById(R.id.recommend_item_head).performClick();
        assertEquals("人气推荐", started(home, RecommendWholeActivity.class).getStringExtra("title"));
        tab.findViewById(R.id.recommend_item_entrance_iv_cate).performClick();
        started(home, CategoryActivity.class);
        tab.findViewById(R.id.recommed_item_entrance_iv_rank).performClick();
        started(home, RankActivity.class);
        tab.findViewById(R.id.recommend_iv_search).performClick();
        started(home, SearchActivity.class);
    }

    @Test
    public void discoverTabOffersARetryWhenTheServerFailsAndReloadsOnLogout() {
        // While this route returns a 500, the tab shows its retry view instead of sections.
        server.route("/api/recommend", request -> StubServer.error(500, "busy"));
        View tab = discoverTab();
        View noNetwork = tab.findViewById(R.id.comics_ll_no_network);
        await(() -> noNetwork.getVisibility() == View.VISIBLE);
        assertFalse(texts(tab).contains("人气推荐"));
        // A fresh DiscoverApi is built on the server and the looper idles a second; after that,
        // the retry click loads the sections.
        new DiscoverApi(server);
        idle(1);
        noNetwork.performClick();
        await(() -> texts(tab).contains("人气推荐"));
        assertEquals(View.GONE, noNetwork.getVisibility());

        // Drops the first section on the server, then signals a logout, to check that the tab
        // reloads on logout and 人气推荐 goes away.
        server.data.getAsJsonObject("discover").getAsJsonArray("sections").remove(0);
        UserModel.getInstance().notifyLogout();
        await(() -> !texts(tab).contains("人气推荐"));
        // Splitting on 最近更新 into two parts means that section title shows exactly once after the
        // reload.
        assertEquals(2, texts(tab).split("最近更新").length);
    }

    // ---- 2. a whole section

    @Test
    public void wholeSectionListsTheServersComicsRetriesAndOpensARow() {
        // The whole-section request fails first, so the list starts on its retry view.
        server.route("/api/recommend/whole", request -> StubServer.error(500, "busy"));
        RecommendWholeActivity whole = openFromDiscover(R.id.recommend_item_head, RecommendWholeActivity.class);
        await(() -> whole.findViewById(R.id.comics_ll_no_network).getVisibility() == View.VISIBLE);
        new DiscoverApi(server);
        idle(1);
        click(whole, R.id.comics_ll_no_network);
        // The end label shows once every comic in the section has loaded.
        await(() -> screenText(whole).contains("没有更多数据了"));
        assertTrue(screenText(whole).startsWith("返回 | 人气推荐 | 星河剑客 | 更新至第3话 | "));
        RecyclerView rows = whole.findViewById(R.id.recommend_whole_rv_list);
        // Ten titles in the server's order; row 1 is 热血街区, which the click below must open.
        assertEquals("星河剑客 热血街区 校园日记 笑笑江湖 午夜来信 春日恋曲 都市传说 长安古卷 迷雾侦探 樱花物语", titles(rows, R.id.recommend_whole_item_tv_title));
        rows.getChildAt(1).performClick();
        assertEquals("热血街区", comic(started(whole, BrowseCatagolueActivity.class)).title);
    }

    // ---- 3. categories

    @Test
    public void categoriesShowTheServersTabsAndPageThroughATabToItsEnd() {
        // Adds categories 13, 14 and 15, labelled 新13 to 新15, before the screen loads.
        for (int i = 13; i <= 15; i++) {
            JsonObject extra = new JsonObject();
            extra.addProperty("id", i);
            extra.addProperty("label", "新" + i);
            server.data.getAsJsonObject("discover").getAsJsonArray("categories").add(extra);
        }
        // Twenty extra 热血 comics, 热0 to 热19, so the 热血 tab has 21 comics counting 热血街区.
        addComics(20);
        CategoryActivity category = openFromDiscover(R.id.recommend_item_entrance_iv_cate, CategoryActivity.class);
        ViewPager tabs = category.findViewById(R.id.comics_cate_gather_viewpager);
        ViewPager grid = category.findViewById(R.id.category_tab_pager);
        // 新14 is the last label on the first page of the tab grid, and 新15 sits alone on the
        // second page.
        await(() -> texts(grid).contains("新14"));
        // 14 tabs a page: 15 make two pages, with a dot each.
        assertTrue(texts(grid).startsWith("玄幻 | 热血 | 校园 | ") && texts(grid).endsWith(" | 其它 | 新13 | 新14"));
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, category.findViewById(R.id.cate_tab_unseleted_img).getVisibility());

        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        // A second of frames lets the pager finish moving to tab 1, 热血, before the filter is
        // changed.
        frames(category);
        // price_status selects comics at any price, so paid ones such as 热0 and 热3 are listed too.
        click(category, R.id.comics_category_price_status);
        await(() -> texts(page(tabs)).contains("热4"));
        assertEquals(1, tabs.getCurrentItem());
        View tabPage = page(tabs);
        RecyclerView list = tabPage.findViewById(R.id.comics_discovery_crv_list);
        // Popular first: 热血街区 with 963 readers, then 热0 with 500.
        assertTrue(texts(tabPage).startsWith("热血街区 | 来源于 有妖气 | 963人在追 | 热0 | 来源于 有妖气 | 500人在追"));
        // Seven items: the first page of six comics (热血街区 and 热0 to 热4) plus one more row.
        assertEquals(7, list.getAdapter().getItemCount());
        View backToTop = tabPage.findViewById(R.id.category_iv_top_back);
        assertEquals(View.GONE, backToTop.getVisibility());

        // 21 comics in pages of 6: three more pages, then the end.
        for (int last : new int[]{10, 16, 19}) {
            // Each swipe loads the next page of six: first up to 热10, then up to 热16, then the
            // last three, 热17 to 热19.
            swipeUp(list);
            await(() -> texts(tabPage).contains("热" + last));
        }
        // 热19 has 500 - 19 = 481 readers, and the end label follows it.
        assertTrue(texts(tabPage).endsWith("热19 | 来源于 有妖气 | 481人在追 | 没有更多数据了"));
        // After scrolling down, the back-to-top button is showing.
        assertEquals(View.VISIBLE, backToTop.getVisibility());
        swipeUp(list);
        // SystemClock.sleep moves Robolectric's clock on by 300 ms; together with the idle after
        // it, any load the extra swipe set off has run before the items are counted.
        SystemClock.sleep(300);
        idle(1);
        // Still 22 items: 21 comics and the end row, so swiping at the end loads nothing more.
        assertEquals(22, list.getAdapter().getItemCount());

        // Back to top scrolls the grid to position 0 and hides its own button.
        backToTop.performClick();
        idle(2);
        assertEquals(View.GONE, backToTop.getVisibility());
        assertEquals(0, ((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void categoryFiltersAreSavedSentToTheServerAndRestored() {
        // Twelve extra comics, 热0 to 热11: odd ones are finished, and 热0, 热3, 热6 and 热9 are paid.
        addComics(12);
        // Opened directly, not through Home, with channel 2 selecting the second tab.
        Intent intent = new Intent(app, CategoryActivity.class).putExtra("channel", 2);
        CategoryActivity category = open(CategoryActivity.class, intent);
        ViewPager tabs = category.findViewById(R.id.comics_cate_gather_viewpager);
        await(() -> tabs.getAdapter() != null && texts(page(tabs)).contains("热血街区"));
        RecyclerView list = page(tabs).findViewById(R.id.comics_discovery_crv_list);
        int title = R.id.comics_discovery_item_tv_title;
        // At first: popular first, serial and finished, free only.
        assertTrue(category.findViewById(R.id.comics_category_gather_hot_txt).isSelected()
                && category.findViewById(R.id.comics_category_end_status).isSelected()
                && category.findViewById(R.id.comics_category_price_free).isSelected());
        // Free only drops 热0, 热3 and 热6 from the popularity order, and the first page stops at six
        // titles.
        assertEquals("热血街区 热1 热2 热4 热5 热7", titles(list, title));

        // Clicked in turn, each filter keeps the earlier choices: newest first, then finished,
        // then serial, then paid, then any price.
        int[] filters = {R.id.comics_category_gather_update_txt, R.id.comics_category_status_end,
                R.id.comics_category_status_update, R.id.comics_category_price_charge, R.id.comics_category_price_status};
        // Traced step by step: by update time 热11 comes first; finished and free leaves 热11, 热7,
        // 热5, 热1 and 热血街区; serial and free gives 热10, 热8, 热4, 热2; serial and paid gives 热6, 热0;
        // serial at any price gives all six even ones.
        String[] shown = {"热11 热10 热8 热7 热5 热4", "热11 热7 热5 热1 热血街区",
                "热10 热8 热4 热2", "热6 热0", "热10 热8 热6 热4 热2 热0"};
        for (int i = 0; i < filters.length; i++) {
            click(category, filters[i]);
            String expected = shown[i];
            await(() -> titles(list, title).equals(expected));
        }
        // The three saved preference values, joined with bars; a "?" would appear for any value
        // that was never written.
        assertEquals("|2|", PrefUtils.getString(app, "category_gather_sort", "?") + "|"
                + PrefUtils.getString(app, "category_end_status", "?") + "|" + PrefUtils.getString(app, "category_toll_state", "?"));

        // A second screen built from the same intent must read the saved filters back and list the
        // same titles as the last step.
        CategoryActivity again = open(CategoryActivity.class, intent);
        ViewPager againTabs = again.findViewById(R.id.comics_cate_gather_viewpager);
        await(() -> againTabs.getAdapter() != null && texts(page(againTabs)).contains("热0"));
        assertTrue(again.findViewById(R.id.comics_category_gather_update_txt).isSelected()
                && again.findViewById(R.id.comics_category_status_update).isSelected()
                && again.findViewById(R.id.comics_category_price_status).isSelected());
        assertEquals(shown[4], titles(page(againTabs).findViewById(R.id.comics_discovery_crv_list), title));
    }

    @Test
    public void categoryRetriesWithoutNetworkAndShowsTheFilterResultViewWhenNothingMatches() {
        // The screen opens with no active network.
        setNetwork(false);
        CategoryActivity category = open(CategoryActivity.class, new Intent(app, CategoryActivity.class));
        ViewPager tabs = category.findViewById(R.id.comics_cate_gather_viewpager);
        View noNetwork = category.findViewById(R.id.comics_ll_no_network);
        await(() -> tabs.getAdapter() != null);
        // Offline, the retry view shows and the tab pager is INVISIBLE, still taking its place in
        // the layout.
        assertTrue(noNetwork.getVisibility() == View.VISIBLE && tabs.getVisibility() == View.INVISIBLE);
        setNetwork(true);
        click(category, R.id.comics_ll_no_network);
        // One click on the retry view flips both visibilities.
        assertTrue(noNetwork.getVisibility() == View.INVISIBLE && tabs.getVisibility() == View.VISIBLE);

        // 玄幻 has one comic, a paid one, and free ones are asked for.
        View empty = page(tabs).findViewById(R.id.comics_no_more_data);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(texts(page(tabs)).contains("没有符合筛选条件的漫画"));
        // Switching to paid comics lets 星河剑客 through and hides the empty-result view.
        click(category, R.id.comics_category_price_charge);
        await(() -> texts(page(tabs)).contains("星河剑客"));
        assertEquals(View.GONE, empty.getVisibility());
        assertTrue(texts(page(tabs)).endsWith("没有更多数据了"));
    }

    // ---- 4. ranks

    @Test
    public void ranksShowThreeTabsEachWithTopThreeAndANumberedList() {
        // Adds 热0 and 热1 with 500 and 499 readers; they show at ranks 4 and 5 in the second
        // source's list.
        addComics(2);
        RankActivity rank = openFromDiscover(R.id.recommed_item_entrance_iv_rank, RankActivity.class);
        ViewPager pages = rank.findViewById(R.id.comics_rank_gather_viewpager);
        ViewGroup tabs = rank.findViewById(R.id.comics_rank_gather_tab_categories);
        assertEquals("快看精选 | 有妖气精选 | 动漫之家精选", texts(tabs));
        // Waiting for 樱花物语 makes sure the first tab's list has loaded.
        await(() -> texts(page(pages)).contains("樱花物语"));
        // Source 1: second, champion and third on the podium, then rank 4 in the list.
        assertTrue(texts(page(pages)).startsWith("笑笑江湖 | 作者4 | 星河剑客 | 作者1 | 都市传说 | 作者7 | 4 | 樱花物语 | 作者10 | 更新至第3话"));

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // Frames let the pager settle on the second tab before its list is read.
        frames(rank);
        await(() -> texts(page(pages)).contains("热1"));
        String second = texts(page(pages));
        assertTrue(second.startsWith("午夜来信 | 作者5 | 热血街区 | 作者2 | 长安古卷 | 作者8 | 4 | 热0 | 作者2 | 更新至第4话"));
        assertTrue(second.contains(" | 5 | 热1 | "));

        // The champion's cover opens the top comic, 热血街区.
        page(pages).findViewById(R.id.home_rank_head_item_champion_civ_cover).performClick();
        assertEquals("热血街区", comic(started(rank, BrowseCatagolueActivity.class)).title);
        RecyclerView list = page(pages).findViewById(R.id.comics_discovery_rank_list);
        // The row at child index 2 is the one for 热1, and its intent carries from = rank.
        list.getChildAt(2).findViewById(R.id.home_rank_item_view).performClick();
        Intent comic = started(rank, BrowseCatagolueActivity.class);
        assertEquals("热1 rank", comic(comic).title + " " + comic.getStringExtra("from"));
    }

    @Test
    public void ranksRetryWithoutNetwork() {
        setNetwork(false);
        RankActivity rank = open(RankActivity.class, new Intent(app, RankActivity.class));
        ViewPager pages = rank.findViewById(R.id.comics_rank_gather_viewpager);
        assertTrue(rank.findViewById(R.id.comics_ll_no_network).getVisibility() == View.VISIBLE && pages.getVisibility() == View.INVISIBLE);
        setNetwork(true);
        click(rank, R.id.comics_ll_no_network);
        // The pages become visible on the retry, and then the first source's list loads.
        assertEquals(View.VISIBLE, pages.getVisibility());
        await(() -> texts(page(pages)).contains("星河剑客"));
    }

    // ---- 5. search

    private static void search(Activity screen, String keyword) {
        // Fills the search field and fires the IME search action, as the keyboard's search key
        // would.
        TextView field = screen.findViewById(R.id.comics_search_set_search);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String results(Activity screen) {
        // Titles of the result rows that are currently laid out.
        return titles(screen.findViewById(R.id.comics_search_rv_list), R.id.comics_search_item_tv_title);
    }

    @Test
    public void searchSuggestsAsYouTypeThenPagesResultsAndOpensOne() {
        // Eight extra comics, 热0 to 热7, so 热 matches nine titles counting 热血街区.
        addComics(8);
        SearchActivity screen = openFromDiscover(R.id.recommend_iv_search, SearchActivity.class);
        ((TextView) screen.findViewById(R.id.comics_search_set_search)).setText("热");
        RecyclerView suggestions = screen.findViewById(R.id.search_suggest_list);
        // Typing alone, without the search action, brings up suggestions.
        await(() -> titles(suggestions, R.id.seach_suggestion_item_title).startsWith("热血街区 热0"));
        assertEquals(9, suggestions.getAdapter().getItemCount());
        Spanned first = (Spanned) ((TextView) suggestions.getChildAt(0).findViewById(R.id.seach_suggestion_item_title)).getText();
        // Only the typed keyword is coloured in a suggestion: there is one ForegroundColorSpan,
        // and it covers 热.
        Object[] coloured = first.getSpans(0, first.length(), ForegroundColorSpan.class);
        assertEquals(1, coloured.length);
        assertEquals("热", first.subSequence(first.getSpanStart(coloured[0]), first.getSpanEnd(coloured[0])).toString());

        // The search button runs the search; afterwards it reads 取消 and the suggestions are
        // hidden.
        click(screen, R.id.comics_search_tv_search);
        // The first page holds six results.
        await(() -> results(screen).equals("热血街区 热0 热1 热2 热3 热4"));
        assertEquals(View.GONE, screen.findViewById(R.id.search_suggest_content).getVisibility());
        assertEquals("取消", ((TextView) screen.findViewById(R.id.comics_search_tv_search)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.comics_search_rv_list);
        swipeUp(list);
        // The second page holds the three that are left, 热5 to 热7.
        await(() -> results(screen).endsWith("热4 热5 热6 热7"));
        swipeUp(list);
        SystemClock.sleep(300);
        idle(1);
        // Nine titles in all, so the third swipe found nothing more to load.
        assertEquals(9, results(screen).split(" ").length);

        // Child 8 is the ninth row, 热7, and it opens with from = search.
        list.getChildAt(8).performClick();
        Intent comic = started(screen, BrowseCatagolueActivity.class);
        assertEquals("热7 search", comic(comic).title + " " + comic.getStringExtra("from"));
        // With results shown, the same button now cancels and finishes the screen.
        click(screen, R.id.comics_search_tv_search);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSuggestionTheServerFailsHidesTheEarlierSuggestions() {
        SearchActivity screen = open(SearchActivity.class, new Intent(app, SearchActivity.class));
        TextView field = screen.findViewById(R.id.comics_search_set_search);
        field.setText("热");
        View suggestions = screen.findViewById(R.id.search_suggest_content);
        await(() -> titles(screen.findViewById(R.id.search_suggest_list), R.id.seach_suggestion_item_title).startsWith("热血街区"));
        // From here on, suggestion requests fail; typing 热血 must hide the earlier list rather than
        // leave it showing.
        server.route("/api/search/suggestion", request -> StubServer.error(500, "busy"));
        field.setText("热血");
        await(() -> suggestions.getVisibility() == View.GONE);
    }

    @Test
    public void searchRefusesAnEmptyKeywordShowsNoResultAndRetriesAfterAFailure() {
        SearchActivity screen = open(SearchActivity.class, new Intent(app, SearchActivity.class));
        // Input made only of whitespace counts as empty.
        search(screen, "  ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        search(screen, "无此漫画");
        await(() -> screen.findViewById(R.id.comics_search_ll_no_result).getVisibility() == View.VISIBLE);
        assertTrue(screenText(screen).contains("没有找到相关漫画"));

        // The search route fails, so searching for 星河 lands on the retry view; a fresh DiscoverApi
        // and a retry click then list 星河剑客.
        server.route("/api/search", request -> StubServer.error(500, "busy"));
        search(screen, "星河");
        await(() -> screen.findViewById(R.id.comics_ll_no_network).getVisibility() == View.VISIBLE);
        new DiscoverApi(server);
        idle(1);
        click(screen, R.id.comics_ll_no_network);
        await(() -> results(screen).equals("星河剑客"));
    }

    @Test
    public void searchHistoryKeepsTheLastTenNewestFirstAndDeletesOneOrAll() {
        ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class).setup();
        // Twelve searches, with 热血 twice; each search waits for its results before the next one
        // starts.
        for (String word : "星河 热血 校园 笑笑 午夜 春日 都市 长安 迷雾 樱花 剑客 热血".split(" ")) {
            search(first.get(), word);
            await(() -> results(first.get()).contains(word));
        }
        // The history then has to come back in a newly opened screen.
        first.pause().stop().destroy();

        SearchActivity screen = open(SearchActivity.class, new Intent(app, SearchActivity.class));
        RecyclerView history = screen.findViewById(R.id.comics_search_history_rv_list);
        int word = R.id.comics_search_history_item_tv;
        await(() -> !titles(history, word).isEmpty());
        // Newest first, with the repeated 热血 moved to the front; ten are kept, so the oldest, 星河,
        // falls off.
        assertEquals("热血 剑客 樱花 迷雾 长安 都市 春日 午夜 笑笑 校园", titles(history, word));
        // The clear icon on the second row removes 剑客 only.
        history.getChildAt(1).findViewById(R.id.comics_search_history_item_iv_clear).performClick();
        idle(1);
        assertEquals("热血 樱花 迷雾 长安 都市 春日 午夜 笑笑 校园", titles(history, word));
        click(screen, R.id.comics_search_history_clear);
        assertEquals(View.GONE, screen.findViewById(R.id.comics_search_ll_history).getVisibility());
        assertEquals(0, history.getAdapter().getItemCount());
    }

    @Test
    public void searchHotWordsComeInBatchesAndSearchWhenTapped() {
        SearchActivity screen = open(SearchActivity.class, new Intent(app, SearchActivity.class));
        View words = screen.findViewById(R.id.comics_search_fl);
        await(() -> texts(words).length() > 0);
        // Hot words come eight at a time.
        assertEquals("星河剑客 | 热血街区 | 校园日记 | 笑笑江湖 | 午夜来信 | 春日恋曲 | 都市传说 | 长安古卷", texts(words));
        // The next batch continues with the following eight words.
        click(screen, R.id.comics_search_change_batch);
        assertEquals("迷雾侦探 | 樱花物语 | 玄幻 | 热血 | 搞笑 | 悬疑 | 古风 | 日漫", texts(words));
        ((ViewGroup) words).getChildAt(1).performClick();
        // Tapping the second word copies it into the field and searches for it.
        assertEquals("樱花物语", ((TextView) screen.findViewById(R.id.comics_search_set_search)).getText().toString());
        await(() -> results(screen).equals("樱花物语"));
    }
}
