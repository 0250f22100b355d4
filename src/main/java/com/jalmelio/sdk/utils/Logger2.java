/*
 * Thin static wrappers over android.util.Log at the debug, info, warn and error levels.
 */
package com.jalmelio.sdk.utils;

import android.util.Log;

/**
 * Logcat output of the sdk libraries, under one tag.
 */
public class Logger2 {

    private static final String TAG = "jalmelio_sdk";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logWarn(String msg) {
        Log.w(TAG, msg);
    }

    /**
     * Logs at error level, while logException logs the same text and stack trace at warn level;
     * String.valueOf turns a null throwable into "null".
     */
    public static void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logException(Throwable e) {
        Log.w(TAG, String.valueOf(e), e);
    }
}
