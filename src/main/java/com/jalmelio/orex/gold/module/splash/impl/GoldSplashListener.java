package com.jalmelio.orex.gold.module.splash.impl;

import com.jalmelio.orex.common.utils.AppUtils;
import com.jalmelio.orex.core.AdEvent;
import com.jalmelio.orex.core.EventHandler;
import com.jalmelio.orex.core.SplashEventHandler;

/**
 * Takes the splash loader's events and hands them to the app's SplashEventHandler. Without a
 * handler (not set yet, or the splash destroyed) events are dropped.
 */
public class GoldSplashListener implements EventHandler {
    SplashEventHandler splashHandler;

    public void setSplashHandler(SplashEventHandler splashHandler) {
        this.splashHandler = splashHandler;
    }

    @Override
    public void dispatch(AdEvent event) {
        if (event == null) {
            return;
        }
        AppUtils.log("SPLASH EVENT ====>" + event.code);
        if (splashHandler != null) {
            splashHandler.dispatch(event);
        }
    }
}
