/*
 * Relays splash interaction callbacks to the SplashLoader reached through owner.owner. A click or
 * show is first recorded on the loader's AdTracker against its container, then event 13 or 10 is
 * dispatched targeting that tracker. A skip and a time-over both dispatch code 12 with no target.
 */
package com.jalmelio.orex.d.splash;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jalmelio.orex.core.AdEvent;

class SplashInteractionListener implements TTSplashAd.AdInteractionListener {

    final SplashLoadListener owner;

    SplashInteractionListener(SplashLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClicked(View view, int type) {
        //ad Clicked
        if(owner.owner.adData != null && owner.owner.container != null) {
            // Recording needs both adData and container; the event below is still dispatched when
            // either is null.
            owner.owner.adData.onClicked(owner.owner.container);
        }
        if(owner.owner.listener != null) {
            AdEvent event = new AdEvent().setCode(13).setTarget(owner.owner.adData);
            owner.owner.listener.dispatch(event);
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        //ad exposed
        if(owner.owner.adData != null && owner.owner.container != null) {
            owner.owner.adData.expose(owner.owner.container);
        }
        if(owner.owner.listener != null) {
            AdEvent event = new AdEvent().setCode(10).setTarget(owner.owner.adData);
            owner.owner.listener.dispatch(event);
        }
    }

    @Override
    public void onAdSkip() {
        if(owner.owner.listener != null) {
            // No target is set, and the time-over callback sends the same 12, so listeners cannot
            // tell the two endings apart.
            AdEvent event = new AdEvent().setCode(12);
            owner.owner.listener.dispatch(event);
        }
    }

    @Override
    public void onAdTimeOver() {
        if(owner.owner.listener != null) {
            AdEvent event = new AdEvent().setCode(12);
            owner.owner.listener.dispatch(event);
        }
    }
}
