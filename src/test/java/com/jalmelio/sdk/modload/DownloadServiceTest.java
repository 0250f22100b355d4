/*
 * Drives the APK download service end to end against a stub server, with DlReceiver copying
 * progress onto an AdInfo. DownloadService.download only starts the service, and runStartedCommand
 * then takes that intent from the started-service queue and runs onStartCommand through one
 * ServiceController per test, which is destroyed afterwards. commandGap spaces each command from
 * the previous one. The tests check the saved file and the notifications found by title, the
 * installer's content link and the install tracker ping, a resume after Wi-Fi connects, and two
 * different downloads queued back to back.
 */
package com.jalmelio.sdk.modload;

import static com.nornedex.comics.AppTestBase.assertInstallerReads;
import static com.nornedex.comics.AppTestBase.await;
import static com.nornedex.comics.AppTestBase.resetFileProviderFolders;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.jalmelio.orex.gold.activity.model.AdInfo;
import com.jalmelio.orex.orig.DlReceiver;
import com.jalmelio.sdk.modload.domain.DownloadInfo;
import com.jalmelio.sdk.modload.manager.DownloadManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubserver.AdTrackApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {
    /**
     * Started once per class on a free port (0) and shared by all tests; routes added by one test
     * stay for the next.
     */
    private static StubServer server;
    /** DownloadService drops a resume, or the same download, sent within 3 s of its last download command. */
    private static long lastCommand;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first runStartedCommand in a test; later commands reuse the same service
     * instance with a new intent.
     */
    private ServiceController<DownloadService> service;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(0).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetFolders() throws Exception {
        resetFileProviderFolders();
    }

    @After
    public void stopService() {
        // JUnit builds a new instance for each test, so a null here means no command ran in this
        // test and there is nothing to destroy.
        if (service != null) service.destroy();
    }

    private static void commandGap() throws InterruptedException {
        // Sleeps until 3.1 s after the previous command, 100 ms past the 3 s window. For example,
        // with the last command 1 s ago it sleeps 2.1 s; on the very first call lastCommand is 0,
        // so max gives no wait.
        Thread.sleep(Math.max(0, lastCommand + 3100 - System.currentTimeMillis()));
        // The time is taken after the sleep, so the next gap counts from when this command may be
        // sent.
        lastCommand = System.currentTimeMillis();
    }

    /** Runs the command the app sent to DownloadService, as the system would. */
    private void runStartedCommand() {
        Intent intent;
        do { // other libraries' services (statistics) may have been started too
            intent = shadowOf(app).getNextStartedService();
            assertNotNull(intent);
        } while (!DownloadService.class.getName().equals(intent.getComponent().getClassName()));
        // The first command builds and creates the service; later ones hand the new intent to the
        // same instance.
        service = service == null ? Robolectric.buildService(DownloadService.class, intent).create() : service.withIntent(intent);
        // Every command runs with flags 0 and start id 1.
        service.startCommand(0, 1);
    }


    /** The notification shown with this title, or null. */
    private Notification shown(String title) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // String.valueOf makes a notification without a title compare as the text "null" rather
        // than throw.
        return shadowOf(nm).getAllNotifications().stream()
                .filter(n -> title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))).findFirst().orElse(null);
    }

    @Test
    public void downloadCompletesReachesTheAdItemAndTheInstallIsReported() throws Exception {
        String pkg = "com.example.game";
        // The install tracker is "get>>" followed by a stub server URL that carries the package,
        // so the later ping can be matched by its pkg parameter.
        String report = "{\"install\":{\"url\":[\"get>>" + server.url() + "/adtrack?event=install&pkg=" + pkg + "\"]}}";
        AdInfo ad = new AdInfo(pkg);
        app.registerReceiver(new DlReceiver(ad), new IntentFilter(DownloadManager.ACTION_CALLBACK));
        commandGap();
        DownloadService.download(app, new DownloadInfo(server.url() + "/download/comics_2.0.apk", pkg,
                "Game>>" + server.url() + "/img/cover.png", report));
        runStartedCommand();
        // 8 is the status the receiver stores when a download is done, as DlReceiverTest shows
        // alongside progress 100.
        await(() -> ad.appInfo.status == 8);
        assertEquals(100, ad.appInfo.progress);
        byte[] served;
        // Fetches the same bytes from the server again to compare them with the file saved in the
        // external modload folder.
        try (InputStream in = new URL(server.url() + "/download/comics_2.0.apk").openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(new File(app.getExternalFilesDir("modload"), "comics_2.0.apk").toPath()));
        await(() -> shown("Game 下载完成") != null);
        // its tap hands the installer a content:// link that gives the APK
        assertInstallerReads(served, shadowOf(shown("Game 下载完成").contentIntent).getSavedIntent());

        // the user installs the app: Iwatch pings the ad's install tracker
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        await(() -> !AdTrackApi.of(server).pings.isEmpty());
        assertEquals(pkg, AdTrackApi.of(server).pings.get(0).param("pkg"));
    }

    @Test
    public void failedDownloadIsReportedAndResumedWhenWifiConnects() throws Exception {
        String pkg = "com.example.late";
        AdInfo ad = new AdInfo(pkg);
        app.registerReceiver(new DlReceiver(ad), new IntentFilter(DownloadManager.ACTION_CALLBACK));
        DownloadInfo late = new DownloadInfo(server.url() + "/download/late.apk", pkg, "Late>>", null);
        DownloadInfo lost = new DownloadInfo(server.url() + "/download/lost.apk", "com.example.lost", "Lost>>", null);
        commandGap();
        DownloadService.download(app, late);
        runStartedCommand();
        await(() -> ad.appInfo.status == 16); // 404: not on the server yet

        // From now on the route serves 4096 zero bytes, so the resumed download can succeed.
        server.route("/download/late.apk", request -> new byte[4096]);
        app.registerReceiver(new DlReceiver(ad), new IntentFilter(DownloadManager.ACTION_CALLBACK)); // the receiver stopped at the failure
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network, so that the connectivity broadcast below leads the
        // app to resume.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The resume also counts as a command, so the gap is kept before the broadcast that
        // triggers it.
        commandGap();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the connectivity receiver, which starts the service again; runStartedCommand then
        // runs that start.
        shadowOf(Looper.getMainLooper()).idle();
        runStartedCommand();
        await(() -> ad.appInfo.status == 8);
        // The size matches the 4096 bytes now served, not the earlier failed reply.
        assertEquals(4096, new File(app.getExternalFilesDir("modload"), "late.apk").length());

        // the host's part: a device draws the manifest's icon, Robolectric only what it is handed
        int icon = app.getApplicationInfo().icon;
        // Gives the shadow package manager the app's own icon drawable, which the notification's
        // large icon is drawn from.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(icon));
        commandGap();
        DownloadService.download(app, lost);
        runStartedCommand();
        // created together, neither with an icon URL: each download keeps its own notification, with the app's icon
        await(() -> shown("Late 下载完成") != null && shown("Lost 下载失败") != null);
        // The failed download's notification still carries a large icon, taken from the app icon.
        assertNotNull(shown("Lost 下载失败").getLargeIcon());
    }

    @Test
    public void twoDifferentDownloadsInARowBothStartAndFinish() throws Exception {
        server.route("/download/first.apk", request -> new byte[1024]);
        server.route("/download/second.apk", request -> new byte[2048]);
        commandGap();
        DownloadService.download(app, new DownloadInfo(server.url() + "/download/first.apk", "com.example.first", "First>>", null));
        // No commandGap between the two sends: both are queued before either runs.
        DownloadService.download(app, new DownloadInfo(server.url() + "/download/second.apk", "com.example.second", "Second>>", null));
        runStartedCommand();
        runStartedCommand(); // the second, a different download, is not dropped
        await(() -> shown("First 下载完成") != null && shown("Second 下载完成") != null);
        // The second file has its own 2048 bytes, so the first download did not overwrite it.
        assertEquals(2048, new File(app.getExternalFilesDir("modload"), "second.apk").length());
    }
}
