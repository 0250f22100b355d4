/*
 * Loads and shows one reward video through the SDK behind the EventDispatcher interface. start
 * requests the ad, stop shows it, and addListener and removeListener manage the single handler.
 * RewardLoadListener and RewardInteractionListener share this loader's package-private fields:
 * they set rewardVideoAd and loaded, and read adData, activity and listener. The intended order is
 * addListener, then start, then wait for event 40, then stop. A stop before that point only logs.
 */
package com.jalmelio.orex.d.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jalmelio.orex.common.utils.AppUtils;
import com.jalmelio.orex.core.AdError;
import com.jalmelio.orex.core.AdEvent;
import com.jalmelio.orex.core.AdTracker;
import com.jalmelio.orex.core.EventDispatcher;
import com.jalmelio.orex.core.EventHandler;
import com.jalmelio.orex.core.RewardEventHandler;
import com.jalmelio.orex.gold.module.reward.impl.GoldRewardListener;
import com.jalmelio.orex.tt.AdSdkManager;

public class RewardVideoLoader implements EventDispatcher {

    TTAdNative adNative;
    /**
     * Set by RewardLoadListener when a load succeeds; it keeps the previous ad until the next
     * success replaces it.
     */
    TTRewardVideoAd rewardVideoAd;

    AdTracker adData;
    Activity activity;

    EventHandler listener;
    /**
     * True only between a successful load callback and the next start.
     */
    boolean loaded = false;

    public RewardVideoLoader(Activity activity, AdTracker adData) {
        this.activity = activity;
        this.adData = adData;
        try {
            adNative = AdSdkManager.getManager().createAdNative(activity);
            AdSdkManager.getManager().requestPermissionIfNecessary(activity);
        } catch (Exception e) {
            AppUtils.logError("PLATFORM 6 SDK NEED INIT IN APPLICATION ON CREATE !");
        }
    }


    @Override
    public void stop() {
        // Showing needs both the loaded flag and an ad. Otherwise it logs and returns without
        // dispatching any event.
        if(!loaded || rewardVideoAd == null) {
            AppUtils.logError("PLATFORM 6 REWARDAD SHOW FAIL----> PLEASE CALL SHOW AFTER AD LOADED CALLBACK");
            return;
        }
        if(rewardVideoAd != null && activity != null){
            rewardVideoAd.showRewardVideoAd(activity);
        }
    }

    @Override
    public void addListener(EventHandler listener) {
        // Only one listener is held; each call replaces the last.
        this.listener = listener;
    }

    @Override
    public void removeListener(EventHandler listener) {
        // Nothing is removed here. When the held listener is a GoldRewardListener and the argument
        // is a RewardEventHandler, the argument becomes that listener's reward handler; in every
        // other case the call does nothing.
        if(this.listener != null && this.listener instanceof GoldRewardListener && listener instanceof RewardEventHandler){
            ((GoldRewardListener) this.listener).setRewardHandler((RewardEventHandler) listener);
        }
    }

    @Override
    public void start() {

        // The slot uses the activity's current orientation, so start needs a non-null activity.
        int orientation = activity.getResources().getConfiguration().orientation;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adData.model.pid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();
        AppUtils.logDebug("PLATFORM 6 REWARDAD LOAD ----aid--->"+adData.model.aid + " pid ==>" + adData.model.pid);

        // Without an SDK object, event 41 is sent with AdError 101 and no target, unlike the
        // target-carrying 41 from RewardLoadListener.
        if(adNative == null) {
            AppUtils.logError("PLATFORM 6 REWARDAD LOAD ERROR ----> NEED INIT SDK");
            if(listener != null) {
                AdEvent event = new AdEvent()
                        .setCode(41)
                        .setError(new AdError(101, "NEED INIT SDK IN THE VERY BEGIN"));
                listener.dispatch(event);
            }
            return;
        }
        // Clearing loaded before the request keeps stop from showing the previous ad while the new
        // one is still loading.
        this.loaded = false;
        adNative.loadRewardVideoAd(adSlot, new RewardLoadListener(this));
    }
}
