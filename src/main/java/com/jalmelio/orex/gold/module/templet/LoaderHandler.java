/*
 * Routes GoldModLoader's messages back into it on this handler's looper. Splash completion loads
 * platform items and then collects, a timeout finishes all loaders and then collects, and a check
 * only collects.
 */
package com.jalmelio.orex.gold.module.templet;

import android.os.Handler;
import android.os.Message;

class LoaderHandler extends Handler {
    final GoldModLoader loader;

    LoaderHandler(GoldModLoader loader) {
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1051:
                loader.loadSplashItems();
                loader.collectAds();
                break;
            case 1052:
                loader.notifyLoaders();
                loader.collectAds();
                break;
            case 1053:
                loader.collectAds();
                break;
        }
    }
}
