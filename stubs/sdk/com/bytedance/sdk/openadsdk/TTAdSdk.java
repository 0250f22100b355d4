// Stand-in for the ByteDance (Pangle/TT) ad SDK's TTAdSdk: init once, then hand out the manager.
// Ads requested before init are answered with an error.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    static TTAdConfig config;

    private static final TTAdManager manager = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new PlaceholderAdNative(context);
        }

        @Override
        public void requestPermissionIfNecessary(Context context) {
            // The placeholder ads need no permission.
        }
    };

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    static boolean isInitialized() {
        return config != null;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
