/*
 * Coordinates one SplashLoader sub-task stored under the key splashloader, plus a Handler that
 * ends the load when the sub-loader reports back or its timeout elapses. load creates the
 * sub-loader or reuses it, starts it and arms a timeout message. The sub-loader's taskCallback
 * posts loadMessage, and LoaderHandler turns either message into finishLoad; the timeout path
 * stops the sub-loaders first. finishLoad copies the sub-loader's ads into this loader's list,
 * sets finished, drops pending messages and notifies the listener unless paused.
 */
package com.jalmelio.orex.gold.engine;

import android.content.Context;
import android.os.Handler;

import com.jalmelio.orex.common.utils.AppUtils;
import com.jalmelio.orex.core.AdTracker;
import com.jalmelio.orex.core.task.Task2;
import com.jalmelio.orex.core.task.TaskLoader;
import com.jalmelio.orex.gold.activity.SplashLoader;

import java.util.List;

/**
 * Loads the search engine items through the splash loader and reports back
 * once every sub-loader is done or the timeout fires.
 */
public class GoldEngineLoader extends TaskLoader implements Task2.AdLoaderConfig {
    /**
     * Built with Handler's no-argument constructor, so messages, and therefore finishLoad, run on
     * the Looper of the thread that constructed this loader.
     */
    Handler handler;
    /**
     * These values must match the literal case labels 1061 and 1062 in
     * LoaderHandler.handleMessage.
     */
    final int loadMessage = 1061;
    final int timeoutMessage = 1062;

    @Override
    public String getName() {
        return "goldengineloader";
    }

    public GoldEngineLoader(Context context, Task2.AdLoaderConfig listener) {
        super(context, listener);
        handler = new LoaderHandler(this);
        timeout = 3000;
        sourceTag = "sf";
    }

    @Override
    public void load(Object data) {
        // A new load starts only after the previous one finished; otherwise it only clears paused,
        // so the pending finishLoad will still notify the listener.
        if (finished) {
            super.load(data);
            // The sub-loader is created once and reused on later loads.
            Task2 loader = loaders.get("splashloader");
            if (loader == null) {
                loader = new SplashLoader(context, sourceTag, this);
                loaders.put(loader.getName(), loader);
            }

            if (loader != null) {
                loader.load(data);
            }
            if (handler != null) {
                // Removing first keeps a single timeout pending when load runs again.
                handler.removeMessages(timeoutMessage);
                handler.sendEmptyMessageDelayed(timeoutMessage, loader.getTimeout());
            }
        } else {
            paused = false;
        }
    }

    /**
     * Used on the timeout path so unfinished sub-loaders stop before finishLoad collects their
     * results.
     */
    final void stopLoaders() {
        for (String key : loaders.keySet()) {
            Task2 loader = loaders.get(key);
            if (loader != null) {
                loader.stop();
            }
        }
    }

    /**
     * Null entries count as done, and an empty map counts as all loaded.
     */
    private boolean isAllLoaded() {
        for (String key : loaders.keySet()) {
            Task2 loader = loaders.get(key);
            if (loader != null) {
                if (!loader.isDone()) {
                    return false;
                }
            }
        }
        return true;
    }

    public void finishLoad() {
        // Does nothing until every sub-loader is done; any exception while collecting ads is
        // printed and the load still completes.
        if (isAllLoaded()) {
            try {
                Task2 searchLoader = loaders.get("splashloader");
                if (searchLoader == null) {
                    return;
                }
                List<AdTracker> sfItems = searchLoader.getAds();
                // When the sub-loader returned no ads, its expiry time is taken over.
                if (sfItems == null || sfItems.size() < 1) {
                    this.expireTime = searchLoader.getExpireTime();
                }
                if (sfItems != null) {
                    ads.addAll(sfItems);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finished = true;
            AppUtils.log("SEARCH ENGINE LOADER FINAL RETURN ====>" + ads.size());
            if (handler != null) {
                // Clears every pending message so the other path, success or timeout, does not run
                // finishLoad a second time.
                handler.removeCallbacksAndMessages(null);
            }
            if (listener != null && !paused) {
                listener.taskCallback(this);
            }
        }
    }

    @Override
    public void taskCallback(Task2 loader) {
        if (loader != null) {
            loader.stop();
            // Only the splash loader's report triggers the finish, and it is posted so finishLoad
            // runs on the handler's thread.
            if ("splashloader".equals(loader.getName())) {
                if (handler != null) {
                    handler.removeMessages(loadMessage);
                    handler.sendEmptyMessage(loadMessage);
                }
            }
        }
    }
}
