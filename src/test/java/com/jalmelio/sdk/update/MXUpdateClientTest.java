/*
 * Tests the update client against one stub HTTP server shared by every test in the class. Before
 * each test the client's server-address property points at the stub, the stub's "update" record is
 * reset to a newer, non-forced version, and the update and download clients are initialised with
 * the Robolectric application. Each test calls check(), which starts a version check and drives
 * the main looper until the listener records one of its three outcomes. The test then asserts on
 * that outcome, or on what update() leads to: a downloaded APK, one notification and an installer
 * intent. Tests change the shared stub data in place, and setUp rewrites the two fields they
 * change.
 */
package com.jalmelio.sdk.update;

import static com.nornedex.comics.AppTestBase.assertInstallerReads;
import static com.nornedex.comics.AppTestBase.await;
import static com.nornedex.comics.AppTestBase.resetFileProviderFolders;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.jalmelio.downloader.MXDownloadClient;
import com.jalmelio.sdk.update.info.UpdateInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.UpdateApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MXUpdateClientTest {
    /**
     * Started once, on a free port chosen by passing 0, for the whole class. Its JSON data and
     * routes carry over between tests, so setUp resets the fields that tests change.
     */
    private static StubServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(0).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so the stub's address does not carry into other test classes run in the same
        // JVM.
        System.clearProperty(StubServer.SETTING);
    }

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's folders in a static cache while Robolectric gives
        // each test new folders, so the cache is emptied before the download is shared through it.
        resetFileProviderFolders();
        System.setProperty(StubServer.SETTING, server.url());
        JsonObject record = server.data.getAsJsonObject("update");
        // latestVersionGetsServerMessage lowers this to 1 to get the other outcome.
        record.addProperty("version_code", 2); // the app (manifest) is version 1
        // Puts back the non-forced type, because forcedUpdateIsFlagged sets "force" on the same
        // shared record.
        record.addProperty("sdk_type", "normal");
        app = RuntimeEnvironment.getApplication();
        MXUpdateClient.init(app, "test_child", false);
        MXDownloadClient.init(app);
    }

    /**
     * Records whichever callback fires. done() turns true on the first one, and check() waits for
     * that.
     */
    private static class Result implements VersionFetchListener {
        UpdateInfo info;
        String latest;
        boolean failed;

        public void onNewVersion(UpdateInfo updateInfo) { info = updateInfo; }
        public void onAlreadyLatest(String message) { latest = message; }
        public void onFailed() { failed = true; }
        boolean done() { return info != null || latest != null || failed; }
    }


    /**
     * Starts a check and idles the main looper until the listener holds an outcome, failing after
     * ten seconds if none arrives.
     */
    private static Result check() throws InterruptedException {
        Result result = new Result();
        MXUpdateClient.checkVersion(result);
        await(result::done);
        return result;
    }

    @Test
    public void newVersionIsDownloadedWithNotificationAndInstallerOpened() throws Exception {
        Result result = check();
        assertEquals(2, result.info.versionCode);
        assertEquals("2.0", result.info.versionName);
        assertFalse(result.info.isForceUpdate);
        assertTrue(result.info.updatePrompt.contains("2.0"));
        // The check also stores the server's version code in the update preferences.
        assertEquals(2, UpdatePreferences.getLatestVersion(app));

        // update(true) starts the download. The wait ends once an activity start is recorded,
        // which here is the installer being opened after the file is written.
        result.info.update(true);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);

        // The expected file sits in ApkDirectory's folder for this package and is named after the
        // served version name. Its bytes are compared with a fresh fetch of the same URL from the
        // stub.
        File apk = new File(new ApkDirectory(app.getPackageName()).getAbsolutePath(), "comics_2.0.apk");
        byte[] served;
        try (InputStream in = new URL(server.url() + "/download/comics_2.0.apk").openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertInstallerReads(served, install);

        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Exactly one notification is shown. Its title ends with the download-complete text, and
        // its tap intent is the same readable installer intent.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString().endsWith("下载完成"));
        assertInstallerReads(served, shadowOf(shown.get(0).contentIntent).getSavedIntent());
    }

    @Test
    public void forcedUpdateIsFlagged() throws Exception {
        // sdk_type "force" is reported as isForceUpdate, and setUp restores "normal" for the next
        // test.
        server.data.getAsJsonObject("update").addProperty("sdk_type", "force");
        assertTrue(check().info.isForceUpdate);
    }

    @Test
    public void latestVersionGetsServerMessage() throws Exception {
        // A code equal to the app's own version makes the client call onAlreadyLatest with the
        // server's message and give no update info.
        server.data.getAsJsonObject("update").addProperty("version_code", 1);
        Result result = check();
        assertNull(result.info);
        assertEquals("已是最新版本", result.latest);
    }

    @Test
    public void unreachableServerFails() throws Exception {
        // Binding port 0 and then closing the socket yields a local port that nothing listens on,
        // so the connection fails and onFailed must fire.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(StubServer.SETTING, "http://127.0.0.1:" + port);
        assertTrue(check().failed);
    }

    @Test
    public void serverErrorStatusFails() throws Exception {
        // A handler that throws makes the stub answer with an error status, which must also end in
        // onFailed.
        server.route("/api/update/check", request -> { throw new IllegalStateException("down"); }); // answered with 500
        try {
            assertTrue(check().failed);
        } finally {
            // The server is shared by the whole class, so even when the assertion fails, the
            // finally block builds a new UpdateApi on it.
            new UpdateApi(server);
        }
    }
}
