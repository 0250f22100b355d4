/*
 * Combines a splash loader and per-platform loaders into one ad list, driving each step through
 * messages on its own handler. start launches the splash loader and arms a timeout. Finished tasks
 * report through taskCallback, which posts a message instead of acting directly, so LoaderHandler
 * later runs loadSplashItems and collectAds on the handler's looper. loadSplashItems hands each
 * kind 1 splash item to a platform loader. collectAds waits until every registered loader is
 * ready, merges their output into the inherited ads list, clears pending messages and reports to
 * callback. The inherited loaders map, keyed by name, is the state all these steps share.
 */
package com.jalmelio.orex.gold.module.templet;

import android.content.Context;
import android.os.Handler;

import com.jalmelio.orex.d.nativeexpress.NativeExpressLoader;
import com.jalmelio.orex.common.utils.AppUtils;
import com.jalmelio.orex.core.AdTracker;
import com.jalmelio.orex.core.ContextInitializer;
import com.jalmelio.orex.core.ModEventHandler;
import com.jalmelio.orex.core.task.Task2;
import com.jalmelio.orex.core.task.TaskLoader;
import com.jalmelio.orex.gdt.mod.GdtModLoader;
import com.jalmelio.orex.gold.activity.SplashLoader;
import com.jalmelio.orex.gold.activity.TaskBase;

import java.util.List;

public class GoldModLoader extends TaskLoader implements Task2.AdLoaderConfig {
    /**
     * Passed to every platform loader and to each TempletMod, so all produced ads report to this
     * one handler.
     */
    private ModEventHandler listener;
    /**
     * These codes must equal the literals LoaderHandler switches on: 1051, 1052 and 1053.
     */
    final int splashMsg = 1051;
    final int timeoutMsg = 1052;
    final int checkMsg = 1053;
    /**
     * Built with the no-argument Handler constructor, so it binds to the constructing thread's
     * looper; this loader must be constructed on a thread that has one.
     */
    Handler handler = new LoaderHandler(this);

    public GoldModLoader(Context context, ModEventHandler listener, Task2.AdLoaderConfig callback) {
        super(context, callback);
        // Base timeout in milliseconds, since it feeds sendEmptyMessageDelayed; loadPlatform can
        // only raise it.
        timeout = 3000;
        tag = "m";
        this.listener = listener;
    }

    @Override
    public void start(Object args) {
        // The splash stage runs only when collected is already true; otherwise start just sets
        // active to false and launches nothing.
        if (!collected) {
            active = false;
        } else {
            super.start(args);
            // Reuses the splash loader stored under this key, creating and storing one on first
            // use.
            Task2 loader = loaders.get("splashloader");
            if (null == loader) {
                loader = new SplashLoader(context, tag, this);
                loaders.put(loader.getName(), loader);
            }

            if (null != loader)
                loader.start(args);

            if (null != handler) {
                // Removing before sending leaves a single pending timeout. Its delay is the splash
                // loader's own timeout, not the 3000 ms base.
                handler.removeMessages(timeoutMsg);
                handler.sendEmptyMessageDelayed(timeoutMsg, loader.getTimeout());
            }
        }
    }

    /**
     * Runs on splashMsg. It sends each kind 1 splash item to its platform loader; kind 0 items are
     * wrapped later by collectAds.
     */
    final void loadSplashItems() {
        Task2 loader = loaders.get("splashloader");
        if (null != loader) {
            List<AdTracker> items = loader.getAds();

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).model.kind == 1) {
                    loadPlatform(items.get(i));
                }
            }
        }
    }

    private void loadPlatform(AdTracker tracker) {
        Task2 loader = null;

        // Only kind 1 with platformId 1 or 6 picks a loader; any other combination leaves loader
        // null, so the item is dropped here.
        switch (tracker.model.kind) {
            case 1:
                if (tracker.model.platformId == 1) {
                    // The lookup uses a fixed key while the put below uses getName(), so reuse,
                    // and the later lookup in collectAds, work only when the two agree.
                    loader = loaders.get("gdtmodloader");
                    if (null == loader) {
                        loader = new GdtModLoader(context, this);
                    }
                } else if (tracker.model.platformId == 6){
                    loader = loaders.get(NativeExpressLoader.platformName);
                    if (null == loader) {
                        loader = new NativeExpressLoader(context, this);
                    }
                }
                break;
        }

        if (null != loader) {
            loader.setListener(listener);
            // Once registered, this loader is counted by allLoadersReady, so collectAds waits for
            // it.
            loaders.put(loader.getName(), loader);
            AppUtils.logDebug("MODLOADER LOAD PLATFORM====>"+loader.getName());
            // The shared timeout grows to the slowest platform loader and is never lowered here.
            // For example, base 3000 ms and a loader timeout of 5000 ms give 5000.
            if (loader.getTimeout() > timeout) {
                timeout = loader.getTimeout();
            }

            // Only a ready loader gets loadAd and rearms the timeout with the possibly raised
            // value. A loader that is not ready stays registered and still blocks allLoadersReady.
            if (loader.isReady()) {
                loader.loadAd(tracker);

                if (null != handler) {
                    handler.removeMessages(timeoutMsg);
                    handler.sendEmptyMessageDelayed(timeoutMsg, timeout);
                }
            }
        }
    }

    @Override
    public String getName() {
        return "goldmodloader";
    }

    /**
     * Runs on timeout, before collectAds: finishes every registered loader and skips null entries.
     */
    final void notifyLoaders() {
        for (String key : loaders.keySet()) {
            Task2 loader = loaders.get(key);
            if (null != loader)
                loader.finish();
        }
    }

    /**
     * True when no registered loader reports not ready; an empty map counts as ready.
     */
    private boolean allLoadersReady() {
        for (String key : loaders.keySet()) {
            Task2 loader = loaders.get(key);
            if (null != loader && !loader.isReady())
                return false;
        }

        return true;
    }

    /**
     * Runs after every handler message and does nothing until allLoadersReady holds. It then walks
     * the splash items in order, wraps each kind 0 AdInfo as a TempletMod, and pulls ads from the
     * matching platform loader for every other kind.
     */
    public void collectAds() {
        if (allLoadersReady()) {
            try {
                Task2 loader = loaders.get("splashloader");
                if (null == loader) {
                    return;
                }

                List<AdTracker> its = loader.getAds();
                if (null != its) {
                    // An empty splash result takes its error code from the splash loader.
                    if (its.size() < 1) {
                        errorCode = loader.getErrorCode();
                    }

                    for (int i = 0; i < its.size(); i++) {
                        if (its.get(i).model.kind == 0) {
                            if (its.get(i) instanceof TaskBase.AdInfo) {
                                ads.add(new TempletMod(context, (TaskBase.AdInfo) its.get(i), listener));
                            }
                        } else {
                            // A platform id other than 1 or 6 keeps the empty key, and the item
                            // adds nothing unless a loader is stored under that key.
                            String key = "";
                            if (its.get(i).model.platformId == 1) {
                                key = "gdtmodloader";
                            } else if(its.get(i).model.platformId == 6){
                                key = NativeExpressLoader.platformName;
                            }
                            Task2 ld = loaders.get(key);
                            if (null != ld) {
                                List<ContextInitializer> items = ld.getItems();
                                if (null != items && items.size() >= 1) {
                                    // 判断是否最后一个子项
                                    if (i == its.size() - 1) {
                                        ads.addAll(items);
                                    } else {
                                        ContextInitializer data = items.remove(0);
                                        if (null != data)
                                            ads.add(data);
                                    }
                                } else {
                                    // A matching loader with no items supplies the error code; a
                                    // later item can overwrite it.
                                    errorCode = ld.getErrorCode();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure partway through keeps the ads added so far, and collection is still
                // marked done below.
                e.printStackTrace();
            }

            // A later start runs its splash stage only once this is true.
            collected = true;
            AppUtils.logInfo("MODLOADER FINAL RETURN====>"+ads.size());

            if (null != handler) {
                // Clears pending timeout, splash and check messages, so a queued timeout cannot
                // start a second merge.
                handler.removeCallbacksAndMessages(null);
            }

            // The callback is told only while active is false.
            if (null != callback && !active) {
                callback.taskCallback(this);
            }
        }
    }

    @Override
    public void taskCallback(Task2 task) {
        // Each task is finished and then handled later through the handler. The splash loader
        // triggers splashMsg, and any other loader triggers a readiness check. Removing first
        // collapses repeated reports into one pending message.
        if (null != task) {
            task.finish();
            if ("splashloader".equals(task.getName())) {
                if (null != handler) {
                    handler.removeMessages(splashMsg);
                    handler.sendEmptyMessage(splashMsg);
                }
            } else {
                if (null != handler) {
                    handler.removeMessages(checkMsg);
                    handler.sendEmptyMessage(checkMsg);
                }
            }
        }
    }
}
