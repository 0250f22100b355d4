package com.nornedex.comics.utils.exception;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nornedex.comics.AppTestBase;
import com.nornedex.comics.home.HomeActivity;
import com.nornedex.comics.mine.feedback.Getlog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Crash capture: an uncaught exception is saved and uploaded to the collector, at once or at the next start. */
public class CrashHandlerTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /** What the system's own handler (which ends the process on a device) was handed. */
    private final List<Throwable> passedOn = new CopyOnWriteArrayList<>();
    /** The install time the last collected crash report gave. */
    private long install;

    @Before
    public void systemHandler() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The host's part: on a device the system's handler is in place before the app's start
        // installs CrashHandler over it; Robolectric started the app before this test could set it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        CrashHandler.getInstance().init(app);
    }

    @After
    public void noHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static void crash(String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join(10000);
    }

    /** The messages of the crash reports the collector got, in order. */
    private List<String> collected() throws Exception {
        List<String> messages = new CopyOnWriteArrayList<>();
        try (InputStreamReader in = new InputStreamReader(new URL(server.url() + "/alc/").openStream(), StandardCharsets.UTF_8)) {
            for (com.google.gson.JsonElement report : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("data")) {
                JsonObject content = report.getAsJsonObject().getAsJsonArray("content").get(0).getAsJsonObject();
                if ("crash".equals(content.get("act").getAsString())) messages.add(content.get("message").getAsString());
                install = report.getAsJsonObject().getAsJsonObject("base").get("install").getAsLong();
            }
        }
        return messages;
    }

    @Test
    public void crashIsSavedAndUploadedAtOnceOrAtTheNextStart() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        long firstStart = System.currentTimeMillis();
        Robolectric.buildActivity(HomeActivity.class).setup();
        File saved = new File(Getlog.getFileSavePath() + "err/.crash_statistic");

        crash("first");
        List<String> messages = collected();
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).contains("java.lang.IllegalStateException: first"));
        assertTrue(messages.get(0).contains("the last Activity :home.HomeActivity"));
        assertFalse(saved.exists());
        assertEquals("first", passedOn.get(0).getMessage());

        // Without network the crash stays on disk, and the next start sends it.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        crash("second");
        assertEquals(2, passedOn.size());
        assertTrue(saved.exists());
        assertEquals(1, collected().size());

        shadowOf(cm).setActiveNetworkInfo(network);
        app.onCreate();
        await(() -> !saved.exists());
        messages = collected();
        assertEquals(2, messages.size());
        assertTrue(messages.get(1).contains("java.lang.IllegalStateException: second"));
        assertTrue(install >= firstStart);
    }
}
