package com.jalmelio.orex.common.utils;

import android.util.Log;

import com.jalmelio.orex.core.SdkManager;

/**
 * Logging of the ad library: log() only when the config asks for logs, logDebug() only in debug
 * mode, logError() always.
 */
public class AppUtils {
    static final String TAG = "orex";

    public static void log(String msg) {
        if (SdkManager.getInstance().getConfig().isWithLog()) {
            Log.i(TAG, msg);
        }
    }

    public static void logDebug(String msg) {
        if (SdkManager.getInstance().isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
