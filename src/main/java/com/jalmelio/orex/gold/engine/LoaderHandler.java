/*
 * Maps GoldEngineLoader's message codes to calls: 1061 finishes the load, 1062 (the timeout) stops
 * the sub-loaders and then finishes, and any other code is ignored.
 */
package com.jalmelio.orex.gold.engine;

import android.os.Handler;
import android.os.Message;

class LoaderHandler extends Handler {
    final GoldEngineLoader loader;

    LoaderHandler(GoldEngineLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1061:
                loader.finishLoad();
                break;
            case 1062:
                loader.stopLoaders();
                loader.finishLoad();
                break;
            default:
        }
    }
}
