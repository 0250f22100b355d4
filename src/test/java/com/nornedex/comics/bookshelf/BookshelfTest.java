/*
 * Robolectric tests that drive the bookshelf through real activities against the `server` from
 * `AppTestBase`, then check both the screen and what the server stored. Each test seeds state
 * through `call()`, which needs a logged-in token, so login always comes before seeding. Each test
 * then opens Home and acts through clicks, long presses and scrolls while advancing the
 * main-looper clock, because nothing runs unless the clock moves. State shared across steps
 * includes the shelf observers (cleared around each test), the push tags in shared preferences,
 * and the latest shown dialog, which `confirm()` resets.
 */
package com.nornedex.comics.bookshelf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalmelio.account.AccountFactory;
import com.jalmelio.account.AccountToken;
import com.nornedex.comics.AppTestBase;
import com.nornedex.comics.R;
import com.nornedex.comics.browser.BrowseActivity;
import com.nornedex.comics.browser.catagolue.BrowseCatagolueActivity;
import com.nornedex.comics.home.HomeActivity;
import com.nornedex.comics.home.HomePresenter;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.mine.account.ui.AccountActivity;
import com.nornedex.comics.mine.account.ui.LoginActivity;
import com.nornedex.comics.mine.account.view.MxEditTextPassword;
import com.nornedex.comics.mine.setting.ui.MineSettingActivity;
import com.nornedex.comics.pojo.Comic;
import com.nornedex.comics.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bookshelf jobs: subscribe, the subscribed grid and its edit mode, the history list, the shelf following the account. */
public class BookshelfTest extends AppTestBase {

    @Before
    public void grantStorage() {
        // Runs before every test, so any code that checks storage permissions finds both granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The shelf models are JVM-wide singletons: drop what other tests left or will meet, as Home does when it closes. */
    @Before
    @After
    public void freshShelf() {
        new HomePresenter().deleteObservers();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void subscribeAskedWhileLoggedOutContinuesAfterLoginAndAddsThePushTag() throws Exception {
        // `setup()` takes Home through create, start and resume, but the recommend list fills
        // later, so the test waits for the large item before clicking it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        until(() -> home.findViewById(R.id.recommend_item_comic_large) != null);
        home.findViewById(R.id.recommend_item_comic_large).performClick();
        // The catalogue page is built from the intent Home just started, so it carries the `comic`
        // extra that is read below.
        ActivityController<BrowseCatagolueActivity> page =
                Robolectric.buildActivity(BrowseCatagolueActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        String id = ((Comic) page.getIntent().getSerializableExtra("comic")).id;
        View subscribe = page.get().findViewById(R.id.browse_catagolue_subscribe);
        // Wait for the chapter list to load, so the subscribe button's visibility is checked on a
        // filled page.
        until(() -> screenText(page.get()).contains("第1话"));
        assertTrue(subscribe.isShown());

        // While logged out, the click opens the account screen instead of subscribing.
        subscribe.performClick();
        frames(100);
        assertEquals(AccountActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The page is paused during login and resumed afterwards, as when the user comes back from
        // the account screen; the test then expects the held subscribe to finish without another
        // click.
        page.pause();
        login("13900000001");
        page.resume();
        until(() -> !subscribe.isShown());
        assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(id), subscribedIds());
        assertTrue(pushTags().contains(id));
    }

    @Test
    public void subscribedGridPagesMarksUpdatesAndOpensTheCatalogue() throws Exception {
        login("13900000002");
        // The ten comics 101 to 110 are added in order, and the grid lists the latest added first,
        // so positions 0, 1 and 2 hold 110, 109 and 108.
        for (int i = 101; i <= 110; i++) call("/api/subscribe/add?comicId=" + i);
        // Comic 108 got a chapter since the shelf was last loaded.
        PrefUtils.setLastTime("comics_pref", "load_last_time");
        // `mtime` is in seconds, hence the division by 1000; setting it 60 seconds past now makes
        // 108 newer than the last-load time just recorded.
        comic("108").addProperty("mtime", System.currentTimeMillis() / 1000 + 60);
        HomeActivity home = openShelf();
        RecyclerView grid = home.findViewById(R.id.comics_subscribed_crv_list);
        assertEquals(List.of("樱花物语", "迷雾侦探", "长安古卷"), titles(grid, R.id.comics_subscribed_item_tv_title, 0, 3));
        assertEquals(View.GONE, grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.comics_subscribed_iv_new).getVisibility());
        // Position 2 is comic 108, the only one updated after the last load, so only it shows the
        // new mark.
        assertEquals(View.VISIBLE, grid.getLayoutManager().findViewByPosition(2).findViewById(R.id.comics_subscribed_iv_new).getVisibility());
        assertEquals(9 + 1, grid.getAdapter().getItemCount()); // the first page and the loading row

        // Reaching the last row of the first page loads the second page, which holds the remaining
        // comic; the loading row then turns into the footer.
        grid.smoothScrollToPosition(9);
        until(() -> grid.getAdapter().getItemCount() == 10 + 1); // all ten and the "add" footer
        // Scroll back so position 1 (comic 109) is laid out again before it is clicked.
        grid.smoothScrollToPosition(0);
        until(() -> grid.getLayoutManager().findViewByPosition(1) != null);
        grid.getLayoutManager().findViewByPosition(1).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowseCatagolueActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("subscribe", open.getStringExtra("from"));
        assertEquals("109", ((Comic) open.getSerializableExtra("comic")).id);
    }

    @Test
    public void editModeMovesOneToTopAndCancelsTheSelected() throws Exception {
        login("13900000003");
        // Four comics give the grid the order 104, 103, 102, 101, so position 2 is 102 and
        // position 3 is 101.
        for (int i = 101; i <= 104; i++) call("/api/subscribe/add?comicId=" + i);
        HomeActivity home = openShelf();
        RecyclerView grid = home.findViewById(R.id.comics_subscribed_crv_list);
        View header = page(grid).findViewById(R.id.rl_selected_header);
        View actions = home.findViewById(R.id.home_ll_bottom);

        // The long press enters edit mode with the pressed row selected, which is why one checkbox
        // click leaves nothing selected.
        longPress(grid, 2);
        assertEditing(home, true);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(View.VISIBLE, actions.getVisibility());
        rowView(grid, 2, R.id.comics_subscribed_item_iv_checkbox).performClick(); // nothing selected now
        home.findViewById(R.id.subscribed_tv_delete).performClick();
        assertEquals("请选择要取消追漫的漫画", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        rowView(grid, 2, R.id.comics_subscribed_item_iv_checkbox).performClick();
        rowView(grid, 3, R.id.comics_subscribed_item_iv_checkbox).performClick();
        // With 102 and 101 both selected, move-to-top refuses more than one; after 101 is
        // unticked, only 102 moves, giving 102, 104, 103, 101.
        home.findViewById(R.id.subscribed_tv_move_top).performClick();
        assertEquals("请只选择一部漫画置顶", ShadowToast.getTextOfLatestToast());
        rowView(grid, 3, R.id.comics_subscribed_item_iv_checkbox).performClick();
        home.findViewById(R.id.subscribed_tv_move_top).performClick();
        until(() -> subscribedIds().get(0).equals("102"));
        assertEquals(List.of("102", "104", "103", "101"), subscribedIds());
        frames(100);
        assertEquals(List.of("热血街区", "笑笑江湖", "校园日记"), titles(grid, R.id.comics_subscribed_item_tv_title, 0, 3));
        assertEditing(home, false);
        assertEquals(View.GONE, header.getVisibility());

        // Cancel 102 and 103: exactly those ids go to the server, and their push tags go.
        pushTagsAdd("102", "103", "104");
        // After the move, position 0 is 102 and position 2 is 103, so the long press and one tick
        // select exactly those two.
        longPress(grid, 0);
        rowView(grid, 2, R.id.comics_subscribed_item_iv_checkbox).performClick();
        home.findViewById(R.id.subscribed_tv_delete).performClick();
        confirm();
        until(() -> subscribedIds().size() == 2);
        assertEquals(List.of("104", "101"), subscribedIds());
        until(() -> pushTags().equals(Set.of("104"))); // dropped when the app handles the server's answer
        frames(100);
        // Two comics remain: 104 and 101.
        assertEquals(2 + 1, grid.getAdapter().getItemCount()); // and the "add" footer
        assertEditing(home, false);
    }

    @Test
    public void historyPagesContinuesReadingSubscribesAndDeletes() throws Exception {
        login("13900000004");
        call("/api/subscribe/add?comicId=108");
        for (int i = 101; i <= 108; i++) {
            // Each read time adds the comic id to one base, so times rise with the id and 108
            // counts as read last; every entry points at chapter 2 of its own comic.
            call("/api/history/add?comicId=" + i + "&watchTime=" + (1765000000 + i) + "&title=t&chapterUrl=" + server.url() + "/page/chapter/" + i + "/2");
        }
        HomeActivity home = openShelf();
        ((TabLayout) home.findViewById(R.id.base_tablayout)).getTabAt(1).select();
        // The host draws no frames: finish the pager's scroll as the next frame would.
        frames(500);
        ((ViewPager) home.findViewById(R.id.vp_content)).computeScroll();
        RecyclerView list = home.findViewById(R.id.comics_mine_history_rv_list);
        // The row shows comic 108's update time formatted as month-day, so the expected text is
        // built from the same seeded `mtime`.
        String date = new SimpleDateFormat("MM-dd").format(new Date(comic("108").get("mtime").getAsLong() * 1000));
        until(() -> screenText(home).contains("长安古卷 | 更新至第4话 | " + date + " | 来源于 有妖气 | 续看 | 都市传说"));
        assertEquals(6, list.getAdapter().getItemCount()); // one server page, newest read first
        list.smoothScrollToPosition(5);
        // Scrolling to the last of the six loads page two, which brings the total to eight.
        until(() -> list.getAdapter().getItemCount() == 8);
        list.smoothScrollToPosition(0);
        until(() -> list.getLayoutManager().findViewByPosition(1) != null);

        // Position 0 is 108, which is subscribed, so its row opens the reader at the recorded
        // chapter URL.
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent read = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("history", read.getStringExtra("from"));
        assertEquals(server.url() + "/page/chapter/108/2", ((Comic) read.getSerializableExtra("comic")).history.url);
        // Position 1 is 107, which is not subscribed, so continue subscribes instead, and no
        // activity is started.
        rowView(list, 1, R.id.comics_mine_history_item_iv_continue).performClick(); // 107 is not followed: subscribe
        until(() -> subscribedIds().contains("107"));
        assertNull(shadowOf(home).getNextStartedActivity());

        // As on the grid, the long press selects 107; unticking it leaves nothing selected, so
        // delete only warns.
        longPress(list, 1);
        assertEditing(home, true);
        View delete = home.findViewById(R.id.history_tv_delete);
        rowView(list, 1, R.id.comics_mine_history_item_checkbox).performClick();
        delete.performClick();
        assertEquals("请选择要删除的历史", ShadowToast.getTextOfLatestToast());
        // Select all and then untick 108, which deletes the other seven and keeps 108.
        page(list).findViewById(R.id.tv_selected_all).performClick();
        rowView(list, 0, R.id.comics_mine_history_item_checkbox).performClick();
        delete.performClick();
        confirm();
        until(() -> historyIds().size() == 1);
        assertEquals(List.of("108"), historyIds());
        frames(100);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEditing(home, false);
    }

    @Test
    public void shelfReloadsOnLoginAndEmptiesOnLogout() throws Exception {
        login("13900000005");
        call("/api/subscribe/add?comicId=101");
        call("/api/subscribe/add?comicId=102");
        // The history entry for 103 is written while logged in, then the account logs out before
        // Home opens.
        call("/api/history/add?comicId=103&watchTime=1765000000&title=t");
        AccountFactory.getJalmelioAccount().logout();
        HomeActivity home = openShelf();
        RecyclerView history = home.findViewById(R.id.comics_mine_history_rv_list);
        until(() -> screenText(home).contains("书架空空的"));

        // This login goes through the real form and button, so Home must react to a login made on
        // another screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.mx_account_login_mxet_phone).findViewById(R.id.edt_name)).setText("13900000005");
        ((MxEditTextPassword) login.findViewById(R.id.mx_account_login_mxet_password)).setText("password1");
        login.findViewById(R.id.mx_account_login_btn_login).performClick();
        // Both subscriptions reload, and the row checked here is 102's, added last.
        until(() -> screenText(home).contains("热血街区 | 更新至第4话 | 来源于 快看 | 星河剑客"));
        until(() -> history.getAdapter().getItemCount() == 1);

        MineSettingActivity settings = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        // Logging out from settings asks for confirmation first; once confirmed, both shelf lists
        // must empty.
        settings.findViewById(R.id.mine_setting_tv_logout).performClick();
        confirm();
        until(() -> screenText(home).contains("书架空空的") && history.getAdapter().getItemCount() == 0);
    }

    @Test
    public void shelfOpenedLoggedOutPagesAfterLogin() throws Exception {
        HomeActivity home = openShelf();
        RecyclerView grid = home.findViewById(R.id.comics_subscribed_crv_list);
        until(() -> screenText(home).contains("书架空空的"));

        login("13900000006");
        // Seeding happens before the login notice, so the reload that the notice triggers already
        // sees all ten comics.
        for (int i = 101; i <= 110; i++) call("/api/subscribe/add?comicId=" + i);
        UserModel.getInstance().notifyLoginSuccess();
        until(() -> grid.getAdapter().getItemCount() == 9 + 1); // the first page and the loading row
        grid.smoothScrollToPosition(9);
        until(() -> grid.getAdapter().getItemCount() == 10 + 1); // all ten and the "add" footer
    }

    // ---------------------------------------------------------------- helpers

    private HomeActivity openShelf() {
        // Resets the saved Home tab to position 0, the position these tests open Home on.
        PrefUtils.setInt(RuntimeEnvironment.getApplication(), "home_selected_position", 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // One second of clock lets the first shelf requests return and the lists lay out.
        frames(1000);
        return home;
    }

    /** Waits for done while letting the clock run, so layouts and animations happen. */
    private static void until(BooleanSupplier done) {
        // Every poll advances the clock 50 ms before checking, so work posted by network replies,
        // layouts or animations can run between checks.
        await(() -> {
            frames(50);
            return done.getAsBoolean();
        });
    }

    private static void frames(int ms) {
        // `idleFor` moves the main looper's clock forward and runs every task that falls due
        // within the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void longPress(RecyclerView list, int position) {
        // Rows appear only after their page arrives from the server.
        until(() -> list.getLayoutManager().findViewByPosition(position) != null); // the page came from the server
        View row = list.getLayoutManager().findViewByPosition(position);
        // This is the row's centre in the list's own coordinates; for example, a row at left 0 and
        // 200 wide gives x = 100.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for a second keeps the press down well past the platform's long-press timeout;
        // both events share the same down time, so they form one gesture.
        frames(1000);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        frames(100);
    }

    private static View rowView(RecyclerView list, int position, int id) {
        frames(600); // past the rows' repeated-click window
        return list.getLayoutManager().findViewByPosition(position).findViewById(id);
    }

    private static List<String> titles(RecyclerView list, int id, int from, int to) {
        List<String> titles = new ArrayList<>();
        // `to` is exclusive: `from = 0` and `to = 3` read positions 0, 1 and 2, after waiting
        // until position 2 exists.
        until(() -> list.getLayoutManager().findViewByPosition(to - 1) != null);
        for (int i = from; i < to; i++) {
            titles.add(((TextView) list.getLayoutManager().findViewByPosition(i).findViewById(id)).getText().toString());
        }
        return titles;
    }

    /** The shelf tab holding list (both tabs have a selection header with the same ids). */
    private static View page(View list) {
        // Starting from the given list, the climb stops at the first ancestor that holds a header.
        // The header found therefore belongs to that list's tab, not to the other tab, which uses
        // the same ids.
        View page = list;
        while (page.findViewById(R.id.rl_selected_header) == null) page = (View) page.getParent();
        return page;
    }

    /** Edit mode hides Home's bottom bar and the shelf's tabs. */
    private static void assertEditing(HomeActivity home, boolean editing) {
        // In edit mode both bars are expected gone; outside it, both are expected visible.
        int shown = editing ? View.GONE : View.VISIBLE;
        assertEquals(shown, home.findViewById(R.id.home_bottom_ll_bar).getVisibility());
        assertEquals(shown, home.findViewById(R.id.base_tablayout).getVisibility());
    }

    private static void confirm() {
        // Requires a dialog to have been shown; it taps the dialog's confirm button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.comics_dialog_tv_sure).performClick();
        // Clearing the shadow's record means the next `getLatestDialog` sees only a dialog shown
        // after this point.
        ShadowDialog.reset();
    }

    private JsonObject comic(String id) {
        // A linear scan that returns the element held in `server.data` itself, so changes made
        // through it, such as the new `mtime`, are made in that data.
        for (int i = 0; i < server.data.getAsJsonArray("comics").size(); i++) {
            JsonObject comic = server.data.getAsJsonArray("comics").get(i).getAsJsonObject();
            if (comic.get("id").getAsString().equals(id)) return comic;
        }
        // An unknown id fails the test, with the id as the message.
        throw new AssertionError(id);
    }

    /** The comic API as the logged-in user, for seeding the shelf and reading back what the server stored. */
    private String call(String path) throws Exception {
        // The token is read at call time and joined with `&` or `?`; for example,
        // `/api/subscribe/add?comicId=101` becomes `...comicId=101&token=...`. The stream is
        // closed by try-with-resources.
        try (var in = new URL(server.url() + path + (path.contains("?") ? "&" : "?") + "token=" + AccountToken.get()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private List<String> ids(String path) {
        try {
            // Only page 1 is read, from `data.list`, and the path must carry no query of its own
            // because `?page=1` is appended to it.
            JsonArray list = server.gson.fromJson(call(path + "?page=1"), JsonObject.class)
                    .getAsJsonObject("data").getAsJsonArray("list");
            List<String> ids = new ArrayList<>();
            list.forEach(c -> ids.add(c.getAsJsonObject().get("id").getAsString()));
            return ids;
        } catch (Exception e) {
            // Checked exceptions are wrapped, so the lambdas passed to `until` can call this.
            throw new AssertionError(e);
        }
    }

    private List<String> subscribedIds() {
        return ids("/api/subscribe/list");
    }

    private List<String> historyIds() {
        return ids("/api/history/list");
    }

    /** The tags the push SDK holds for this device. */
    private static Set<String> pushTags() {
        // Returns an empty set when no tags have been stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("jpush_standin", 0).getStringSet("tags", Set.of());
    }

    private static void pushTagsAdd(String... tags) {
        // Adds the given ids to the device's push tags, seeding the tags that later cancels are
        // expected to remove.
        cn.jpush.android.api.JPushInterface.addTags(RuntimeEnvironment.getApplication(), 0, Set.of(tags));
    }
}
