package com.jalmelio.orex.gold.activity.model;

import android.content.Context;
import android.content.IntentFilter;

import com.jalmelio.orex.orig.DlReceiver;

/**
 * A gold ad item. For an app ad, appInfo names the app and holds its download state, which a
 * DlReceiver keeps up to date from the download library's (sdk.modload) progress broadcasts.
 */
public class AdInfo {
    public final AppInfo appInfo = new AppInfo();

    public AdInfo(String packageName) {
        appInfo.packageName = packageName;
    }

    /**
     * Follows the download of this ad's app: status and progress follow modload's CALLBACK
     * broadcasts until the download ends.
     */
    public void trackDownload(Context context) {
        context.registerReceiver(new DlReceiver(this), new IntentFilter("com.jalmelio.sdk.modload.CALLBACK"));
    }

    public static class AppInfo {
        public String packageName;
        /**
         * As GoldNativelv2.getAppStatus: 0 no download yet, 4 downloading, 8 downloaded, 16 failed,
         * 32 waiting or paused.
         */
        public int status;
        /** Percent downloaded, 0 to 100. */
        public int progress;
    }
}
