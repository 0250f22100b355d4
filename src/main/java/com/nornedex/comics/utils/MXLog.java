/*
 * Every level checks Config.isDebug() on each call, so a change to that flag takes effect at once.
 * String.valueOf prints a null msg as "null".
 */
package com.nornedex.comics.utils;

import android.util.Log;

import com.nornedex.comics.Config;

/**
 * The app's log; it writes only while Config.isDebug() is on.
 */
public class MXLog {

    public static void d(String tag, String msg) {
        if (Config.isDebug()) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (Config.isDebug()) Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (Config.isDebug()) Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (Config.isDebug()) Log.v(tag, String.valueOf(msg));
    }

    public static void showLog(String tag, String msg) {
        // Logs at debug level.
        d(tag, msg);
    }
}
