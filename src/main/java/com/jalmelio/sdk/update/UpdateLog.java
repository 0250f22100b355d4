package com.jalmelio.sdk.update;

import android.util.Log;

public class UpdateLog {
    private static final String TAG = "MXUpdate";

    /** Logs only in debug mode (MXUpdateClient.init(..., true)). */
    public static void e(String msg) {
        if (UpdateConfig.sISDebug) {
            Log.e(TAG, msg);
        }
    }
}
