/*
 * Thin wrapper over an InterModule created once per placement, with listener events routed through
 * an InterstitialEventHandler; loadAd and showAd forward straight to the module.
 */
package com.jalmelio.orex.open;

import android.app.Activity;

import com.jalmelio.orex.core.InterstitialEventHandler;
import com.jalmelio.orex.gold.module.inter.InterModule;

public class GoldInter {
    InterModule module;

    public GoldInter(Activity activity, String placeid, InterActionListener listener) {
        module = new InterModule(activity, placeid, new InterstitialEventHandler(listener));
    }

    public void showAd() {
        if (module != null) module.show();
    }

    public void loadAd() {
        if (module != null) module.load();
    }

    public void onDestroy() {
        // nothing to release
    }
}
