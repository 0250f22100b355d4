package com.jalmelio.orex.gold.activity.model;

/**
 * A gold ad item. For an app ad, appInfo names the app and holds its download state, which a
 * DlReceiver keeps up to date from the download library's (sdk.modload) progress broadcasts.
 */
public class AdInfo {
    public final AppInfo appInfo = new AppInfo();

    public AdInfo(String packageName) {
        appInfo.packageName = packageName;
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
