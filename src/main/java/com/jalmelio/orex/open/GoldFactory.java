/*
 * Wraps a FactoryTask to load native ads for an Activity and hand them to a GoldListenerlv2. The
 * task and its callback are built once in the constructor; load sets the listener, attaches a
 * GoldNativeEventHandler for later ad events and starts the request, after which the callback
 * completes the task and reports goldLoaded with the natives, or loadFail.
 */
package com.jalmelio.orex.open;

import android.app.Activity;
import android.content.Context;

import com.jalmelio.orex.core.AdError;
import com.jalmelio.orex.core.GoldNativeEventHandler;
import com.jalmelio.orex.common.task.Task2;
import com.jalmelio.orex.gold.activity.FactoryTask;

public class GoldFactory {
    Task2 mTask;
    Context mContext;
    GoldListenerlv2 mListener;

    public GoldFactory(Activity context) {
        // With a null activity no task is created, so load and onDestroy quietly do nothing.
        if (context != null) {
            this.mContext = context;
            mTask = new FactoryTask(context, "n", new Task2.AdLoaderConfig() {
                @Override
                public void taskCallback(Task2 task) {
                    if (task != null) {
                        task.complete();
                        if (task.getResults() != null && task.getResults().size() > 0) {
                            if (mListener != null) {
                                mListener.goldLoaded(task.getNatives());
                            }
                        } else {
                            if (mListener != null) {
                                mListener.loadFail(task.getError() == null ? new AdError() : task.getError());
                            }
                        }
                    }
                }
            });
        }
    }

    public void load(String placeid, GoldListenerlv2 listener) {
        if (mTask != null) {
            this.mListener = listener;
            // A new event handler is installed on every load so ad events reach the listener given
            // for that load.
            mTask.setEventHandler(new GoldNativeEventHandler(mListener));
            mTask.load(placeid);
        }
    }

    public void onDestroy() {
        if (mTask != null)
            mTask.destroy();
    }
}
