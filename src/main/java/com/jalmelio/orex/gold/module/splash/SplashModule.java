package com.jalmelio.orex.gold.module.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalmelio.orex.core.AdModel;
import com.jalmelio.orex.core.AdTracker;
import com.jalmelio.orex.core.SplashEventHandler;
import com.jalmelio.orex.d.splash.SplashLoader;
import com.jalmelio.orex.gold.module.splash.impl.GoldSplashListener;

/**
 * A splash placement served by platform 6 (the TT SDK): the placeid is the platform's code id.
 * Loading starts in the constructor; the ad goes into a container that exists from the start, so
 * getView never returns null.
 */
public class SplashModule {
    FrameLayout container;
    GoldSplashListener listener;
    SplashLoader loader;

    public SplashModule(Activity activity, String placeid, SplashEventHandler handler) {
        container = new FrameLayout(activity);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener = new GoldSplashListener();
        listener.setSplashHandler(handler);

        AdModel model = new AdModel();
        model.pid = placeid;
        model.aid = activity.getPackageName();
        AdTracker tracker = new AdTracker(model);
        tracker.setListener(listener);
        loader = new SplashLoader(activity, tracker, container, null, listener);
    }

    public View getView() {
        return container;
    }

    /**
     * Takes the ad off the screen; events arriving later no longer reach the app.
     */
    public void destroy() {
        listener.setSplashHandler(null);
        container.removeAllViews();
        loader = null;
    }
}
