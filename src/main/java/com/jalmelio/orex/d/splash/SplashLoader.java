/*
 * Loads a splash ad into the given container as soon as it is constructed, and reports results to
 * the given GoldSplashListener as its EventHandler. The constructor stores the activity, tracker,
 * container and listener before calling loadAd, because loadAd and both splash listeners read
 * those fields. When the SDK object cannot be created, code 11 with AdError 101 is dispatched
 * instead of a request. A loaded ad fills the container through SplashLoadListener, and later
 * interaction events come from SplashInteractionListener.
 */
package com.jalmelio.orex.d.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jalmelio.orex.common.utils.AppUtils;
import com.jalmelio.orex.core.AdError;
import com.jalmelio.orex.core.AdEvent;
import com.jalmelio.orex.core.AdTracker;
import com.jalmelio.orex.core.EventHandler;
import com.jalmelio.orex.gold.module.splash.impl.GoldSplashListener;
import com.jalmelio.orex.tt.AdSdkManager;

public class SplashLoader {
    TTSplashAd splashAd;

    AdTracker adData;
    Activity activity;
    TTAdNative adNative;
    ViewGroup container;

    EventHandler listener;

    public SplashLoader(Activity activity, AdTracker adData, ViewGroup container, View bottomContainer, GoldSplashListener splashListener) {
        this.activity = activity;
        this.adData = adData;
        this.container = container;
        // The listener must be set before loadAd runs so that the early error dispatch below can
        // reach it.
        this.listener = splashListener;
        try {
            adNative = AdSdkManager.getManager().createAdNative(activity);
            AdSdkManager.getManager().requestPermissionIfNecessary(activity);
        } catch (Exception e) {
            AppUtils.logError("PLATFORM 6 SDK NEED INIT IN APPLICATION ON CREATE !");
        }
        // Loading starts from the constructor, so the listener may receive events before the
        // caller has a reference to this loader.
        loadAd();
    }

    private void loadAd(){
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adData.model.pid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // Without an SDK object, code 11 with AdError 101 is sent and no request is made.
        if(adNative == null) {
            AppUtils.logError("PLATFORM 6 SPLASHAD LOAD ERROR ----> NEED INIT SDK");
            if(listener != null) {
                AdEvent event = new AdEvent()
                        .setCode(11)
                        .setError(new AdError(101, "NEED INIT SDK IN THE VERY BEGIN"));
                listener.dispatch(event);
            }
            return;
        }
        AppUtils.logDebug("PLATFORM 6 SPLASHAD LOAD ----aid--->"+adData.model.aid + " pid ==>" + adData.model.pid);
        // 2000 is passed as the load timeout; when it runs out, the SDK calls onTimeout on the
        // listener, which reports AdError 102.
        adNative.loadSplashAd(adSlot, new SplashLoadListener(this), 2000);
    }
}
