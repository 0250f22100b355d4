/*
 * Takes the result of one express-ad request and writes it into the NativeExpressLoader that
 * started it. On failure it stores an AdError. On success it adds one NativeExpressAdapter per
 * returned ad. In both cases it sets ready to true, then calls the owner task's taskCallback, but
 * only when a task is set and loading is false.
 */
package com.jalmelio.orex.d.nativeexpress;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jalmelio.orex.common.utils.AppUtils;
import com.jalmelio.orex.core.AdError;

import java.util.List;

class NativeExpressListener implements TTAdNative.NativeExpressAdListener {

    final NativeExpressLoader owner;

    NativeExpressListener(NativeExpressLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int code, String message) {
        AppUtils.logError("PLATFORM 6 MODAD LOAD ERROR code---->"+code+" message: "+message);
        owner.error = new AdError(code, message);
        owner.ready = true;
        // With no task, or while loading is still true, the result stays in the loader's fields
        // for later pickup.
        if(owner.task != null && !owner.loading) {
            owner.task.taskCallback(owner);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // A null or empty list adds no adapters and leaves error untouched, yet still marks the
        // loader ready and runs the callback.
        if(ads != null && ads.size()>0) {
            //PLATFORM 6 MODAD LOAD SUCCESS
            AppUtils.logError("PLATFORM 6 MODAD LOAD SUCCESS---->");
            for (TTNativeExpressAd ad : ads) {
                // Every adapter shares the loader's model and listener and goes into both
                // loadedAds and ads.
                NativeExpressAdapter adapter = new NativeExpressAdapter(owner.config.model, ad);
                adapter.setListener(owner.listener);
                owner.loadedAds.add(adapter);
                owner.ads.add(adapter);
            }
        }
        owner.ready = true;
        if(owner.task != null && !owner.loading) {
            owner.task.taskCallback(owner);
        }
    }
}
