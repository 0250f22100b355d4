package com.jalmelio.sdk.update;

import android.content.Context;

/**
 * Set by MXUpdateClient.init(); everything else of the library reads it.
 */
public class UpdateConfig {
    public static Context sContext;
    /** The app's channel ("child"), sent with every check. */
    public static String sChannel;
    /** Selects the debug update server (HttpRequest) and turns on UpdateLog. */
    public static boolean sISDebug;
}
