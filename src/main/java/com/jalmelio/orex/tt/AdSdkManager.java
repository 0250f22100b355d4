package com.jalmelio.orex.tt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Entry to platform 6 (the TT SDK): init once with the app id and name, then the loaders take the
 * manager from here.
 */
public class AdSdkManager {

    public static void init(Context context, String aid, String an) {
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(aid)
                .appName(an)
                .build());
    }

    public static TTAdManager getManager() {
        return TTAdSdk.getAdManager();
    }
}
