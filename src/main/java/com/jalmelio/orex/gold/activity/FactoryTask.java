/*
 * Loads native ads for one placement through the TT SDK and reports back through
 * AdLoaderConfig.taskCallback. load starts a round only after the previous one was completed: it
 * bumps round, replaces results and error, and asks the platform for feed ads. Both platform
 * callbacks ignore answers from older rounds, wrap ads as FeedNativeAd and call answer. The caller
 * then reads getResults, getNatives and getError, and must call complete before another load will
 * run. destroy completes the task and drops the listener and event handler.
 */
package com.jalmelio.orex.gold.activity;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.jalmelio.orex.common.task.Task2;
import com.jalmelio.orex.common.utils.AppUtils;
import com.jalmelio.orex.core.AdError;
import com.jalmelio.orex.core.AdModel;
import com.jalmelio.orex.core.ContextInitializer;
import com.jalmelio.orex.core.EventHandler;
import com.jalmelio.orex.d.feed.FeedNativeAd;
import com.jalmelio.orex.open.GoldNativelv2;
import com.jalmelio.orex.tt.AdSdkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The native ad task behind GoldFactory: one round per load, served by platform 6 (the TT SDK's
 * feed ads), where the placeid is the platform's code id. The answer comes on the main thread:
 * the ads, or the platform's error (the no-ad error when the platform sends none).
 */
public class FactoryTask implements Task2 {
    Activity activity;
    String sourceTag;
    AdLoaderConfig listener;
    EventHandler eventHandler;

    List<ContextInitializer> results = new ArrayList<>();
    List<GoldNativelv2> natives = new ArrayList<>();
    AdError error;
    /**
     * Starts true so the first load runs; true means no round is waiting for complete.
     */
    boolean finished = true;
    /**
     * Each platform callback compares the round it captured with this value, so stale answers are
     * ignored.
     */
    int round;

    public FactoryTask(Activity activity, String sourceTag, AdLoaderConfig listener) {
        this.activity = activity;
        this.sourceTag = sourceTag;
        this.listener = listener;
    }

    @Override
    public void load(Object data) {
        // One round at a time: a load while a round is running is dropped.
        if (!finished) {
            return;
        }
        finished = false;
        // Example: two loads with complete between them give rounds 1 and 2; a late callback from
        // round 1 sees current 1 != round 2 and returns.
        final int current = ++round;
        error = null;
        // New lists instead of clear(), so lists handed out in an earlier round keep their
        // contents.
        results = new ArrayList<>();
        natives = new ArrayList<>();
        AppUtils.log("NATIVE LOADER " + sourceTag + " LOAD ====>" + data);
        final AdModel model = new AdModel();
        // The load data's string form is the code id; null data leaves pid null.
        model.pid = data == null ? null : data.toString();
        // The aid reported with this placement's events is the host app's package name.
        model.aid = activity.getPackageName();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(model.pid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(690, 363)
                .build();
        TTAdNative adNative = AdSdkManager.getManager().createAdNative(activity);
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                if (current != round) {
                    return;
                }
                AppUtils.logError("PLATFORM 6 FEED LOAD ERROR code---->" + code + " message: " + message);
                error = new AdError(code, message);
                answer();
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                if (current != round) {
                    return;
                }
                if (ads != null) {
                    for (TTFeedAd ad : ads) {
                        FeedNativeAd item = new FeedNativeAd(model, ad);
                        // Each ad gets the handler set at this moment; a later setEventHandler
                        // does not reach ads already built.
                        item.setListener(eventHandler);
                        results.add(item);
                        natives.add(item);
                    }
                }
                // A null or empty list still answers, with a default AdError, so no ads is
                // reported as an error rather than as an empty success.
                if (results.isEmpty()) {
                    error = new AdError();
                }
                answer();
            }
        });
    }

    /**
     * A round completed (or destroyed) before the platform answers does not call back.
     */
    void answer() {
        AppUtils.log("NATIVE LOADER " + sourceTag + " FINAL RETURN ====>" + results.size());
        if (!finished && listener != null) {
            listener.taskCallback(this);
        }
    }

    @Override
    public void complete() {
        finished = true;
    }

    @Override
    public List<ContextInitializer> getResults() {
        return results;
    }

    @Override
    public List<GoldNativelv2> getNatives() {
        return natives;
    }

    @Override
    public AdError getError() {
        return error;
    }

    @Override
    public void setEventHandler(EventHandler handler) {
        this.eventHandler = handler;
    }

    @Override
    public void destroy() {
        complete();
        listener = null;
        eventHandler = null;
    }
}
