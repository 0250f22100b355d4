/*
 * Checks how the home screen reacts to connectivity broadcasts. networkChanges swaps the active
 * network in Robolectric's ConnectivityManager shadow, sends the connectivity broadcast and runs
 * the main looper, so each assertion after it sees what the started screen did.
 */
package com.nornedex.comics.broadcast;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.nornedex.comics.AppTestBase;
import com.nornedex.comics.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A started screen is told of network changes and warns when the network is gone. */
public class NetChangeTest extends AppTestBase {

    /**
     * Shared by the helper and the test, so both change the same ConnectivityManager that the
     * screen hears about.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void networkChanges(NetworkInfo network) {
        // Earlier toasts are cleared first, so a null latest toast proves this change raised none.
        ShadowToast.reset();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startedScreenWarnsWhenTheNetworkIsGone() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Kept before any change so the test can put the original network back.
        NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        networkChanges(null);
        assertEquals("网络异常，请检查网络连接", ShadowToast.getTextOfLatestToast());
        // Back on the network there is nothing to say, and a stopped screen is no longer told.
        networkChanges(network);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Once the screen is paused and stopped it no longer listens, so the next loss of network
        // stays silent.
        home.pause().stop();
        networkChanges(null);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
