/*
 * Checks that the download receiver copies a callback broadcast's status and progress onto an ad's
 * appInfo, and that it unregisters itself. send builds the broadcast with a fixed id and url and
 * then idles the main looper, so the receiver has run before the asserts. Progress becomes a
 * percentage of size: 50 of 200 gives 25, and 200 of 200 gives 100. Status 2 is stored as 4 and 5
 * as 8, while a broadcast for another package leaves status at 0 and still removes the receiver.
 */
package com.jalmelio.orex.orig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.jalmelio.orex.gold.activity.model.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DlReceiverTest {
    /**
     * Must match the IntentFilter each test registers, or the receiver never hears send.
     */
    private static final String ACTION = "com.jalmelio.sdk.modload.CALLBACK";
    private final Application app = RuntimeEnvironment.getApplication();

    private void send(String pkg, int status, long progress, long size) {
        app.sendBroadcast(new Intent(ACTION).putExtra("id", "1").putExtra("package", pkg).putExtra("url", "http://ad.example/game.apk")
                .putExtra("progress", progress).putExtra("size", size).putExtra("status", status));
        // Broadcasts are delivered on the main looper, so idling it runs onReceive before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void progressBroadcastsUpdateTheAdItemUntilDone() {
        AdInfo ad = new AdInfo("com.example.game");
        app.registerReceiver(new DlReceiver(ad), new IntentFilter(ACTION));
        send("com.example.game", 2, 50, 200);
        assertEquals(4, ad.appInfo.status);
        assertEquals(25, ad.appInfo.progress);
        send("com.example.game", 5, 200, 200);
        assertEquals(8, ad.appInfo.status);
        assertEquals(100, ad.appInfo.progress);
        // No receiver is left for the action after the final status 8, so the receiver removed
        // itself.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ACTION)).isEmpty());
    }

    @Test
    public void broadcastOfAnotherAppStopsListening() {
        AdInfo ad = new AdInfo("com.example.game");
        app.registerReceiver(new DlReceiver(ad), new IntentFilter(ACTION));
        send("com.example.other", 2, 50, 200);
        assertEquals(0, ad.appInfo.status);
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ACTION)).isEmpty());
    }
}
