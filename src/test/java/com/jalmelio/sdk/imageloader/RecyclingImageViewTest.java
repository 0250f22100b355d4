package com.jalmelio.sdk.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import stubserver.MediaApi;
import stubserver.StubServer;

// NATIVE graphics decode the PNG's real pixels; the default LEGACY mode gives a blank 100x100 bitmap.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class RecyclingImageViewTest {

    private static StubServer server;
    private static MediaApi media;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(0).start();
        media = new MediaApi(server); // takes over the server's image route, to count its requests
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Loads url into view and returns "success" or "fail", as the view's listener reports it. */
    private static String load(RecyclingImageView view, String url) throws InterruptedException {
        String[] result = new String[1];
        view.setImageLoadListener(new RecyclingImageView.ImageLoadListener() {
            @Override
            public void loadSuccess() {
                result[0] = "success";
            }

            @Override
            public void loadFail() {
                result[0] = "fail";
            }
        });
        view.setImageUrl(url);
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result[0];
    }

    private static int pixel(RecyclingImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(1, 1);
    }

    @Test
    public void showsRemoteImageThenServesItFromMemoryAndDisk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The disk cache opens on its own thread; a load before that skips the disk.
        long end = System.currentTimeMillis() + 5000;
        while (!ImageCache.getInstance().isDiskCacheUsable() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        String url = server.url() + "/img/cover.png?w=8&h=6&color=ff0000";

        RecyclingImageView view = new RecyclingImageView(app);
        assertEquals("success", load(view, url));
        assertEquals(8, view.getSourceWidth());
        assertEquals(Color.RED, pixel(view));

        assertEquals("success", load(new RecyclingImageView(app), url));
        ImageCache.getInstance().clearMemCache();
        RecyclingImageView fromDisk = new RecyclingImageView(app);
        assertEquals("success", load(fromDisk, url));
        assertEquals(Color.RED, pixel(fromDisk));
        assertEquals(1, media.served.get());
    }

    @Test
    public void badUrlFails() throws Exception {
        RecyclingImageView view = new RecyclingImageView(RuntimeEnvironment.getApplication());
        assertEquals("fail", load(view, server.url() + "/img/missing.png"));
        assertNull(view.getDrawable());
    }
}
