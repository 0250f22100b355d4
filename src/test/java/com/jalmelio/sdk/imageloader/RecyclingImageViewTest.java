package com.jalmelio.sdk.imageloader;

import static com.nornedex.comics.AppTestBase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    /** Loads url into a new view and waits until it shows an image or the load fails. */
    private static RecyclingImageView load(String url) {
        RecyclingImageView view = new RecyclingImageView(RuntimeEnvironment.getApplication());
        view.setImageUrl(url);
        await(() -> view.getIsLoadFail() || pixel(view) != 0);
        return view;
    }

    /** A pixel of the image shown, 0 while none is (the loader's placeholder has no bitmap). */
    private static int pixel(RecyclingImageView view) {
        Drawable drawable = view.getDrawable();
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        return bitmap == null ? 0 : bitmap.getPixel(1, 1);
    }

    @Test
    public void showsRemoteImageThenServesItFromMemoryAndDisk() throws Exception {
        // The disk cache opens on its own thread; a load before that skips the disk.
        long end = System.currentTimeMillis() + 5000;
        while (!ImageCache.getInstance().isDiskCacheUsable() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        String url = server.url() + "/img/cover.png?w=8&h=6&color=ff0000";

        assertEquals(Color.RED, pixel(load(url)));
        assertEquals(Color.RED, pixel(load(url)));
        ImageCache.getInstance().clearMemCache();
        assertEquals(Color.RED, pixel(load(url)));
        assertEquals(1, media.served.get());

        // a cover of 40 KB is kept in memory too: another view shows it at once
        String cover = server.url() + "/img/cover.png?w=100&h=100&color=ff0000";
        load(cover);
        RecyclingImageView again = new RecyclingImageView(RuntimeEnvironment.getApplication());
        again.setImageUrl(cover);
        assertEquals(Color.RED, pixel(again));
    }

    @Test
    public void badUrlFails() throws Exception {
        assertNull(load(server.url() + "/img/missing.png").getDrawable());
    }
}
