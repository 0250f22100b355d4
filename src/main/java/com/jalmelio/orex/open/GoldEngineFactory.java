/*
 * Loads engines for a placement and reports the outcome to a GoldEngineListener. The first load
 * call builds one GoldEngineLoader whose task callback completes the task, then calls engineLoaded
 * with the task's engines when it has results, or loadFail otherwise; onDestroy releases that
 * loader.
 */
package com.jalmelio.orex.open;

import android.content.Context;

import com.jalmelio.orex.core.AdError;
import com.jalmelio.orex.common.task.Task2;
import com.jalmelio.orex.gold.engine.GoldEngineLoader;

public class GoldEngineFactory {
    Context mContext;
    GoldEngineLoader mLoader;
    GoldEngineListener mListener;

    public GoldEngineFactory(Context context) {
        mContext = context;
    }

    public void load(String placeid, GoldEngineListener listener) {
        // The callback reads mListener when it fires, so each load call replaces the listener for
        // any result still pending, including results of earlier calls.
        mListener = listener;
        if (mLoader == null)
            mLoader = new GoldEngineLoader(mContext, new Task2.AdLoaderConfig() {
                @Override
                public void taskCallback(Task2 task) {
                    if (task != null) {
                        task.complete();
                        if (task.getResults() != null && task.getResults().size() > 0) {
                            /**
                             * task success
                             */
                            if (mListener != null)
                                mListener.engineLoaded(task.getEngines());
                        } else {
                            if (mListener != null) {
                                // A failed task that carries no error of its own is reported with
                                // a fresh AdError, so this branch never hands the listener a null
                                // error.
                                mListener.loadFail(task.getError() == null ? new AdError() : task.getError());
                            }
                        }
                    }
                }
            });
        mLoader.load(placeid);
    }

    public void onDestroy() {
        if (mLoader != null)
            mLoader.release();
    }
}
