/*
 * Drives the app's push handling through JPushInterface calls and checks what the app does in
 * response. It covers notifications posted for custom messages, activities started when a
 * delivered notification is opened, the live web screen's offline retry, and the alias and tags
 * written to the "jpush_standin" preferences. After each delivery the main looper is idled so that
 * posted work has run before anything is asserted. Comic data comes from the test server's JSON,
 * and the first comic there is the one used throughout. tap turns a delivery into the Intent it
 * started, and pushTags reads back the stored tag set.
 */
package com.nornedex.comics.jpush;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nornedex.comics.AppTestBase;
import com.nornedex.comics.Config;
import com.nornedex.comics.R;
import com.nornedex.comics.SplashActivity;
import com.nornedex.comics.bookshelf.subscribed.model.SubscribedModel;
import com.nornedex.comics.browser.BrowseActivity;
import com.nornedex.comics.browser.catagolue.BrowseCatagolueActivity;
import com.nornedex.comics.home.HomeActivity;
import com.nornedex.comics.jpush.actives.LiveActivity;
import com.nornedex.comics.pojo.Comic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: custom messages, notifications and their routes, alias and tags (JPush stand-in as the push service). */
public class PushTest extends AppTestBase {

    /**
     * The Robolectric application is the context for every delivery and every shadow lookup in
     * these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the first entry of the server's "comics" array. The assertions below expect it to
     * have id 101 and to share its source with the entry at index 3.
     */
    private JsonObject comic() {
        return server.data.getAsJsonArray("comics").get(0).getAsJsonObject();
    }

    /** The push service delivers a notification with these extras and the user taps it; returns what it started. */
    private Intent tap(String action, String data) {
        // The extras carry two string properties. Data is itself JSON text, so callers pass nested
        // JSON that the app parses a second time.
        JsonObject extras = new JsonObject();
        extras.addProperty("action", action);
        extras.addProperty("data", data);
        // deliverNotification's result goes straight into openNotification, so the notification is
        // shown and tapped in one step.
        JPushInterface.openNotification(app, JPushInterface.deliverNotification(app, "漫画", "点击查看", extras.toString()));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each tap sees only
        // what it started itself. It returns null when nothing was started, and the tests below
        // rely on that null.
        return shadowOf(app).getNextStartedActivity();
    }

    private Set<String> pushTags() {
        // The empty default makes "never written" and "cleared" compare the same, as an empty set.
        return app.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getStringSet("tags", Collections.<String>emptySet());
    }

    @Test
    public void customMessageShowsAnUpdateNotificationThatOpensTheReader() throws Exception {
        // Four messages are delivered, but only two notifications are expected. Both valid comics
        // get one even though they share a source, and the two malformed messages are dropped.
        JPushInterface.deliverCustomMessage(app, "更新", comic().toString());
        JsonObject sameSource = server.data.getAsJsonArray("comics").get(3).getAsJsonObject();
        assertEquals(comic().get("source"), sameSource.get("source"));
        JPushInterface.deliverCustomMessage(app, "更新", sameSource.toString());
        // Harmless mistakes: a comic without chapters and a message that is no comic show nothing.
        JPushInterface.deliverCustomMessage(app, "更新", "{\"id\":\"102\",\"title\":\"热血街区\",\"resid\":102}");
        JPushInterface.deliverCustomMessage(app, "更新", "not a comic");
        // Idling runs the posted notification work before the notification manager is queried.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowNotificationManager shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(2, shown.size());
        // The notification id is the comic id, 101 for the first comic.
        Notification first = shown.getNotification(101);
        assertEquals("【星河剑客】更新提醒", shadowOf(first).getContentTitle());
        assertEquals("第1话", shadowOf(first).getContentText());
        // Sending the content PendingIntent makes Robolectric record the activity start, which the
        // next line picks up.
        first.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("101", ((Comic) open.getSerializableExtra("comic")).id);
        // Opening from an update notification tags the reader intent with "notify", unlike
        // "custom_notify" for a tapped push below.
        assertEquals("notify", open.getStringExtra("from"));
    }

    @Test
    public void openedNotificationRoutesByItsType() {
        String page = server.url() + "/page/live?title=weekend";
        // For active_browse, the data must carry a url. The title is what the screen shows.
        Intent live = tap("active_browse", "{\"url\":\"" + page + "\",\"title\":\"周末活动\"}");
        LiveActivity liveScreen = Robolectric.buildActivity(LiveActivity.class, live).setup().get();
        assertTrue(screenText(liveScreen).contains("周末活动"));
        assertEquals(page, shadowOf((WebView) liveScreen.findViewById(R.id.live_webview)).getLastLoadedUrl());
        // a download link in the page that no installed app opens leaves the screen up
        shadowOf(app).checkActivities(true);
        shadowOf((WebView) liveScreen.findViewById(R.id.live_webview)).getDownloadListener().onDownloadStart(
                server.url() + "/download/comics_2.0.apk", "", "", "application/vnd.android.package-archive", 0);
        shadowOf(app).checkActivities(false);
        assertFalse(liveScreen.isFinishing());

        // comics_browse takes a whole comic as its data and opens that comic's catalogue.
        Intent catalogue = tap("comics_browse", comic().toString());
        assertEquals("custom_notify", catalogue.getStringExtra("from"));
        BrowseCatagolueActivity screen = Robolectric.buildActivity(BrowseCatagolueActivity.class, catalogue).setup().get();
        // The chapter list loads from the server asynchronously, so the test waits for a known
        // chapter to appear.
        await(() -> screenText(screen).contains("第3话"));
        assertTrue(screenText(screen).contains("星河剑客"));

        assertEquals(HomeActivity.class.getName(), tap("home_browse", "{\"title\":\"新人福利\"}").getComponent().getClassName());
        // An unknown type, and a live page without its url, open nothing.
        assertNull(tap("vip_browse", "{\"title\":\"会员\"}"));
        assertNull(tap("active_browse", "{\"title\":\"无地址\"}"));
    }

    @Test
    public void livePageWithoutNetworkOffersRetry() {
        String page = server.url() + "/page/live";
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before the retry.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network makes the screen take its offline path: the retry view is shown and no
        // URL is loaded.
        shadowOf(cm).setActiveNetworkInfo(null);
        LiveActivity screen = Robolectric.buildActivity(LiveActivity.class, tap("active_browse", "{\"url\":\"" + page + "\"}")).setup().get();
        WebView web = screen.findViewById(R.id.live_webview);
        View retry = screen.findViewById(R.id.comics_ll_no_network);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Once the network is back, clicking retry hides the retry view and loads the page that
        // was held back.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aliasAndTagsReachThePushServiceAndTheirResultsComeBack() {
        // The alias and tag results reach only the debug log, so the flag is set here and reset in
        // finally, because the static value would otherwise carry into later tests.
        Config.DEBUG = true; // the results are only logged
        try {
            // The new-install tag is the install date in yyyyMMdd form, for example 20240102.
            String today = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis());
            // The new users' Home push removes the new-install tag when it arrives; with none set, it has none to remove.
            String homePush = "{\"action\":\"home_browse\",\"data\":\"{\\\"title\\\":\\\"新人福利\\\"}\"}";
            // This first Home push arrives before any tag exists. The expected log below has no
            // entry for it, so it triggers no tag call.
            JPushInterface.deliverNotification(app, "欢迎", "新人福利", homePush);
            shadowOf(Looper.getMainLooper()).idle();
            Robolectric.buildActivity(SplashActivity.class).setup(); // first run: new-install tag
            // Taking Home through its full lifecycle sets the alias to the version name "1.0".
            Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy(); // alias = version name
            shadowOf(Looper.getMainLooper()).idle();
            SharedPreferences push = app.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
            assertEquals("1.0", push.getString("alias", null));
            assertEquals(Collections.singleton(today), pushTags());

            login("13900000009");
            Comic comic = new Gson().fromJson(comic(), Comic.class);
            BrowseCatagolueActivity screen = Robolectric.buildActivity(BrowseCatagolueActivity.class,
                    new Intent(app, BrowseCatagolueActivity.class).putExtra("comic", comic)).setup().get();
            screen.findViewById(R.id.browse_catagolue_subscribe).performClick();
            // Subscribing adds the comic id as a tag, and unsubscribing through the model removes
            // it again. Both happen off the main thread, hence the awaits.
            await(() -> pushTags().contains("101"));
            SubscribedModel.getInstance().unsubscribe(comic);
            await(() -> !pushTags().contains("101"));

            // The second Home push removes the date tag. Together with the removed comic tag, this
            // leaves the set empty.
            JPushInterface.deliverNotification(app, "欢迎", "新人福利", homePush);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(pushTags().isEmpty());

            List<String> results = new ArrayList<>();
            // Only the helper's DEBUG entries are collected. Sequence numbers vary from run to
            // run, so they are stripped before comparing.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TagAliasOperatorHelper")) {
                if (item.type == Log.DEBUG) results.add(item.msg.replaceAll(" seq \\d+", ""));
            }
            // Five results come in call order: the date tag set, the alias, comic 101 added, comic
            // 101 removed, and the date tag removed.
            assertEquals(Arrays.asList("tags [" + today + "] result 0", "alias 1.0 result 0", "tags [101] result 0",
                    "tags [101] result 0", "tags [" + today + "] result 0"), results);
        } finally {
            Config.DEBUG = false;
        }
    }
}
