/*
 * Loads template ads for a placement through a GoldModLoader and delivers them to a
 * ModActionListener. The loader, its ModEventHandler and its task callback are created on the
 * first load and reused; the callback completes the task, keeps only the results that are GoldMod
 * instances and passes them to goldLoaded, or calls loadFail when the task has no results.
 */
package com.jalmelio.orex.open;

import android.content.Context;

import com.jalmelio.orex.core.AdError;
import com.jalmelio.orex.core.ContextInitializer;
import com.jalmelio.orex.core.ModEventHandler;
import com.jalmelio.orex.common.task.Task2;
import com.jalmelio.orex.gold.module.templet.GoldModLoader;

import java.util.ArrayList;
import java.util.List;

public class GoldModFactory {

    Context mContext;
    GoldModLoader mLoader;

    public GoldModFactory(Context context) {
        mContext = context;
    }

    /**
     * load ad
     *
     * @param placeid  广告位代码
     * @param listener 广告事件回调
     */
    public void load(String placeid, ModActionListener listener) {
        if (mContext != null) {
            // Because the loader is built only once, the listener captured here serves every later
            // load; a listener passed to a later call is not used by the callback or the event
            // handler.
            if (mLoader == null)
                mLoader = new GoldModLoader(mContext, new ModEventHandler(listener), new Task2.AdLoaderConfig() {
                    @Override
                    public void taskCallback(Task2 task) {
                        if (task != null) {
                            task.complete();
                            if (task.getResults() != null && task.getResults().size() > 0) {
                                // task success
                                List<GoldMod> ads = new ArrayList<>();
                                // Results of other ContextInitializer types are dropped, so the
                                // list can be empty even on success; three results of which one is
                                // a GoldMod yield a one-item list.
                                for (ContextInitializer init : task.getResults()) {
                                    if (init instanceof GoldMod)
                                        ads.add((GoldMod) init);
                                }
                                if (listener != null) {
                                    listener.goldLoaded(ads);
                                }
                            } else {
                                if (listener != null) {
                                    listener.loadFail(task.getError() == null ? new AdError() : task.getError());
                                }
                            }
                        }
                    }
                });
            mLoader.loadPlatform(placeid);
        }
    }

    /**
     * 释放广告源
     */
    public void onDestroy() {
        if (mLoader != null)
            mLoader.release();
    }

}
