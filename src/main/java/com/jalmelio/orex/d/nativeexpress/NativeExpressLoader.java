/*
 * Requests express ads from the SDK for the slot in the loader config, and lets a
 * NativeExpressListener fill in this loader's result fields. The constructor gets the SDK's
 * TTAdNative; if that throws, adNative stays null. A later load then reports AdError 101 through
 * the same ready, error and task-callback path the listener uses, and requests nothing.
 */
package com.jalmelio.orex.d.nativeexpress;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.jalmelio.orex.common.utils.AppUtils;
import com.jalmelio.orex.core.AdError;
import com.jalmelio.orex.core.task.BaseNativeAdLoader;
import com.jalmelio.orex.core.task.config.AdLoaderConfig;
import com.jalmelio.orex.tt.AdSdkManager;

public class NativeExpressLoader extends BaseNativeAdLoader {

    public static String platformName = "ttmodloader";
    TTAdNative adNative;

    public NativeExpressLoader(Context context, AdLoaderConfig config) {
        super(context, config);
        try {
            adNative = AdSdkManager.getManager().createAdNative(context);
            AdSdkManager.getManager().requestPermissionIfNecessary(context);
        } catch (Exception e) {
            AppUtils.logError("PLATFORM 6 SDK NEED INIT IN APPLICATION ON CREATE !");
        }
    }

    @Override
    public String getPlatformName() {
        return platformName;
    }

    @Override
    public void load(Object customParams) {
        // While ready is false, load only clears loading and returns, so neither the base load nor
        // a new request runs.
        if(!ready) {
            loading = false;
            return;
        }
        super.load(customParams);
        loadAd();
    }

    private void loadAd(){
        // The slot takes its code id from model.pid and its ad count from model.adCount, with
        // fixed image sizes of 640 by 320 and express sizes of 0, 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(config.model.pid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(0, 0)
                .setAdCount(config.model.adCount)
                .build();
        AppUtils.logDebug("PLATFORM 6 MODAD LOAD ----aid--->"+config.model.aid + " pid ==>" + config.model.pid);
        if(adNative == null) {
            AppUtils.logError("PLATFORM 6 MODAD LOAD ERROR ---->NEED INIT SDK");
            // This mirrors the listener's onError: store the error, mark ready, and call back only
            // when a task is set and loading is false.
            error = new AdError(101, "NEED INIT SDK IN THE VERY BEGIN");
            ready = true;
            if(task != null && !loading) {
                task.taskCallback(this);
            }
            return;
        }
        // Each request gets its own listener bound to this loader.
        adNative.loadNativeExpressAd(adSlot, new NativeExpressListener(this));
    }
}
