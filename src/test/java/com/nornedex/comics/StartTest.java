/*
 * Exercises app start-up against AppTestBase's per-test stub server. It covers the first-run guide
 * in SplashActivity, the later splash with its ad and timer, and HomeActivity's four-page pager
 * with its saved tab and double-back exit. It also covers the forced-update dialog shown once a
 * day and the logout when the server no longer accepts a stored token. Tests build screens with
 * Robolectric and drive them with clicks and key events. They advance the main looper with await
 * for server answers and with idleFor for timers. State passes between launches through
 * preferences, which some tests write directly to pick a branch.
 */
package com.nornedex.comics;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalmelio.account.AccountFactory;
import com.jalmelio.account.AccountToken;
import com.nornedex.comics.home.HomeActivity;
import com.nornedex.comics.utils.PrefUtils;
import com.nornedex.comics.mine.account.ui.AccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The core jobs: guide, splash, Home's tabs and exit, the daily update check, the token check. */
public class StartTest extends AppTestBase {

    private Context app;

    /**
     * Runs before each test: grants both storage permissions and keeps the application for the
     * preference and string lookups.
     */
    @Before
    public void grantStorage() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Consumes the next recorded start of from, so each call checks a different start.
     */
    private static void assertStarted(Activity from, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sends a complete back press, down then up, through the activity's own key dispatch.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void launcherShowsTheGuideOnceThenHomeWithFourTabs() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ViewPager guide = first.findViewById(R.id.vp_guide);
        // The guide has three pages, and the start button is shown only once the last one, index
        // 2, is current.
        assertEquals(3, guide.getAdapter().getCount());
        View start = first.findViewById(R.id.btn_start);
        assertEquals(View.GONE, start.getVisibility());
        guide.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        // Clicking start finishes the splash and records a start of HomeActivity. The test builds
        // Home from that exact intent.
        assertTrue(first.isFinishing());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals(4, ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter().getCount());
        await(() -> screenText(home).contains("人气推荐"));

        // A second launch inflates the normal splash without the guide pager, the same branch the
        // later tests reach by setting comics_first_enter to false.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(second.findViewById(R.id.vp_guide));
        assertNotNull(second.findViewById(R.id.comics_splash_rl_normal));
    }

    @Test
    public void splashShowsTheAdThenGoesHome() {
        // Marking the first enter as done skips the guide, so the splash goes straight to its ad.
        PrefUtils.setBoolean(app, "comics_first_enter", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View ad = splash.findViewById(R.id.ad_container);
        await(() -> ad.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.comics_splash_rl_normal).getVisibility());
        assertTrue(screenText(splash).contains("广告"));
        // Five seconds of looper time runs out the splash timer, which then starts Home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertStarted(splash, HomeActivity.class);
    }

    @Test
    public void splashClosedBeforeItsTimerDoesNotOpenHome() {
        PrefUtils.setBoolean(app, "comics_first_enter", false);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Destroying the splash before its timer fires must drop the pending start, so no start is
        // recorded after five seconds.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void homeSwitchesTabsAndExitsOnSecondBack() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ViewPager pages = home.findViewById(R.id.view_pager);
        assertEquals(4, pages.getAdapter().getCount());
        // With nothing saved, Home opens on page 1, the same default the test passes to getInt.
        assertEquals(1, pages.getCurrentItem());
        await(() -> screenText(home).contains("人气推荐"));

        home.findViewById(R.id.home_bottom_ib_mine).performClick();
        assertEquals(3, pages.getCurrentItem());
        assertTrue(home.findViewById(R.id.home_bottom_ib_mine).isSelected());
        // The chosen page is saved under home_selected_position, and the next Home opens on it.
        assertEquals(3, PrefUtils.getInt(app, "home_selected_position", 1));

        // The first back only shows the exit toast and leaves Home open. The second back finishes
        // it.
        pressBack(home);
        assertFalse(home.isFinishing());
        assertEquals(app.getString(R.string.home_exit), ShadowToast.getTextOfLatestToast());
        pressBack(home);
        assertTrue(home.isFinishing());

        // The next start opens on the tab chosen last.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(3, ((ViewPager) again.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void dailyUpdateCheckShowsAForcedUpdateOncePerDay() {
        // The forced type makes Home's update check open a dialog whose text is the record's
        // notification field.
        server.data.getAsJsonObject("update").addProperty("sdk_type", "force");
        Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(server.data.getAsJsonObject("update").get("notification").getAsString(),
                ((TextView) dialog.findViewById(R.id.comics_dialog_tv_content)).getText().toString());

        dialog.dismiss();
        // Clearing ShadowDialog's latest-dialog record lets the test see that the second Home
        // opens no dialog of its own.
        ShadowDialog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // A second Home on the same day shows no dialog within a second of looper time, because
        // the check runs once per day.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tokenTheServerNoLongerKnowsLogsOutAndOffersLogin() {
        // Writing a token the server never issued straight into the account preferences makes the
        // account count as logged in without a login.
        app.getSharedPreferences(com.jalmelio.Config.SP_ACCOUNT, Context.MODE_PRIVATE).edit().putString("token", "stale").commit();
        assertTrue(AccountFactory.getJalmelioAccount().isLogged());
        // Sets comics_check_time to now, so the daily update check counts as done today and the
        // first dialog to appear is the token notice.
        PrefUtils.setLong(app, "comics_check_time", System.currentTimeMillis());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null);
        // Home's token check logs the account out and empties the token before the dialog shows.
        // The dialog's confirm button then opens AccountActivity.
        assertFalse(AccountFactory.getJalmelioAccount().isLogged());
        assertEquals("", AccountToken.get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.token_expire_tips),
                ((TextView) dialog.findViewById(R.id.comics_dialog_tv_content)).getText().toString());
        dialog.findViewById(R.id.comics_dialog_tv_sure).performClick();
        assertStarted(home, AccountActivity.class);
    }
}
