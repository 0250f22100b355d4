/*
 * Wraps one SDK express ad as an AdTracker so other code can render it, get its view and hear its
 * events. The constructor makes this adapter the ad's interaction listener and attaches an
 * ExpressDownloadListener built around it, so SDK callbacks arrive here. Show and click callbacks
 * first record on the inherited tracker against the ad's express view. Each callback then sends an
 * AdEvent with this adapter as target to the listener from setListener, if one is set: 31 on show,
 * 30 on click, 32 on render success and 33 on render failure.
 */
package com.jalmelio.orex.d.nativeexpress;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;
import com.jalmelio.orex.core.AdEvent;
import com.jalmelio.orex.core.AdModel;
import com.jalmelio.orex.core.AdTracker;
import com.jalmelio.orex.open.GoldMod;

public class NativeExpressAdapter extends AdTracker implements TTNativeExpressAd.ExpressAdInteractionListener,GoldMod {

    TTNativeExpressAd expressAd;

    public NativeExpressAdapter(AdModel model, TTNativeExpressAd expressAd){
        super(model);
        this.expressAd = expressAd;
        // Listeners are attached in the constructor, before render() can be called, so render
        // results and later clicks reach this adapter.
        this.expressAd.setExpressInteractionListener(this);
        this.expressAd.setDownloadListener(new ExpressDownloadListener(this));
    }


    @Override
    public void render() {
        expressAd.render();
    }

    @Override
    public View getContentView() {
        return expressAd.getExpressAdView();
    }

    @Override
    public void init(Context c) {
        super.init(c);
    }


    @Override
    public void onAdClicked(View view, int type) {
        // PLATFORM 6 onAdClicked
        onClicked(expressAd.getExpressAdView());
        // The click is recorded against the ad's own express view, not the view the SDK passed in.
        // Event 30 follows only when a listener is set.
        if(listener != null) {
            listener.dispatch(new AdEvent().setCode(30).setTarget(this));
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        // PLATFORM 6 onAdShow
        expose(expressAd.getExpressAdView());
        if(listener != null) {
            listener.dispatch(new AdEvent().setCode(31).setTarget(this));
        }
    }

    @Override
    public void onRenderFail(NativeExpressView view, String msg, int code) {
        // PLATFORM 6 onRenderFail
        if(listener != null) {
            // The SDK's message and code are not passed on; event 33 carries only this adapter as
            // target.
            listener.dispatch(new AdEvent().setCode(33).setTarget(this));
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressView view, float width, float height) {
        // PLATFORM 6 onRenderSuccess
        if(listener != null) {
            listener.dispatch(new AdEvent().setCode(32).setTarget(this));
        }
    }

}
