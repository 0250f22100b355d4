package com.nornedex.comics.host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part (robolectric.properties): Robolectric runs no native libraries and gives the app
 * no nativeLibraryDir, so Fresco's SoLoader starts in its own test mode instead of scanning for them.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
