/*
 * Handles the outcome of a splash load for SplashLoader. An error or timeout dispatches code 11
 * with an AdError. A missing ad or container dispatches 12. A loaded ad puts its splash view into
 * the loader's container and attaches the interaction and download listeners. No event is sent for
 * the successful load itself; later events come from SplashInteractionListener.
 */
package com.jalmelio.orex.d.splash;

import android.support.annotation.MainThread;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jalmelio.orex.common.utils.AppUtils;
import com.jalmelio.orex.core.AdError;
import com.jalmelio.orex.core.AdEvent;

class SplashLoadListener implements TTAdNative.SplashAdListener {

    final SplashLoader owner;

    SplashLoadListener(SplashLoader owner) {
        this.owner = owner;
    }

    @MainThread
    @Override
    public void onError(int code, String message) {
        //PLATFORM 6 SPLASHAD LOAD ERROR
        AppUtils.logError("PLATFORM 6 SPLASHAD LOAD ERROR code---->" + code + " message: " + message);
        if(owner.listener != null) {
            AdEvent event = new AdEvent()
                    .setCode(11)
                    .setError(new AdError(code, message));
            owner.listener.dispatch(event);
        }
    }

    @MainThread
    @Override
    public void onTimeout() {
        AppUtils.logError("PLATFORM 6 SPLASHAD LOAD ERROR ----> TIMEOUT");
        if(owner.listener != null) {
            // A timeout is reported under the same code 11 as an SDK error, told apart only by
            // AdError 102.
            AdEvent event = new AdEvent()
                    .setCode(11)
                    .setError(new AdError(102, "LOAD DATA TIMEOUT !"));
            owner.listener.dispatch(event);
        }
    }

    @MainThread
    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        // A missing ad and a missing container are both reported as code 12 with an empty AdError,
        // not as 11.
        if (ad == null || owner.container == null) {
            if(owner.listener != null) {
                AdEvent event = new AdEvent()
                        .setCode(12)
                        .setError(new AdError());
                owner.listener.dispatch(event);
            }
            return;
        }
        //获取到广告
        AppUtils.logError("PLATFORM 6 SPLASHAD LOAD SUCCESS---->");
        owner.splashAd = ad;
        View view = owner.splashAd.getSplashView();
        // Clearing first leaves the splash view as the container's only child.
        owner.container.removeAllViews();
        owner.container.addView(view);

        // The listeners go on after the view is placed; SplashInteractionListener reaches the
        // loader through this instance.
        owner.splashAd.setSplashInteractionListener(new SplashInteractionListener(this));
        owner.splashAd.setDownloadListener(new SplashDownloadListener(this));
    }
}
