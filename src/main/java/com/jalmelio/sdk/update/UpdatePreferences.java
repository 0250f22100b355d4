/*
 * Wraps one private preferences file that holds the update checker's state: the latest offered
 * version code, when the last check was answered, and whether it succeeded. Every write uses
 * apply(), which returns at once and commits in the background.
 */
package com.jalmelio.sdk.update;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdatePreferences {
    private static final String NAME = "mx_update";
    private static final String KEY_LATEST_VERSION = "latest_version";
    private static final String KEY_REQUEST_TIME = "request_time";
    private static final String KEY_REQUEST_STATUS = "request_status";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The highest version code the server has offered; 0 before any. */
    public static int getLatestVersion(Context context) {
        return get(context).getInt(KEY_LATEST_VERSION, 0);
    }

    public static void saveLatestVersion(Context context, int versionCode) {
        get(context).edit().putInt(KEY_LATEST_VERSION, versionCode).apply();
    }

    /** Stamps now as the time of the last answered check. */
    public static void saveRequestTime(Context context) {
        get(context).edit().putLong(KEY_REQUEST_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * Returns 0 until saveRequestTime has run once, so an elapsed-time check counts from the
     * epoch.
     */
    public static long getRequestTime(Context context) {
        return get(context).getLong(KEY_REQUEST_TIME, 0);
    }

    public static void saveRequestStatus(Context context, boolean success) {
        get(context).edit().putBoolean(KEY_REQUEST_STATUS, success).apply();
    }

    /**
     * Returns false until the first saveRequestStatus call.
     */
    public static boolean getRequestStatus(Context context) {
        return get(context).getBoolean(KEY_REQUEST_STATUS, false);
    }
}
