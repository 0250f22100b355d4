package com.jalmelio.orex.gold.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jalmelio.orex.common.task.Task2;
import com.jalmelio.orex.common.utils.AppUtils;
import com.jalmelio.orex.core.AdError;
import com.jalmelio.orex.core.ContextInitializer;
import com.jalmelio.orex.core.EventHandler;
import com.jalmelio.orex.open.GoldNativelv2;

import java.util.ArrayList;
import java.util.List;

/**
 * The native ad task behind GoldFactory: one round per load, answered on the main thread. The
 * library has no native ad platform (neither the TT nor the GDT SDK serves native ads to it), so
 * every round ends with no result and the no-ad error, which GoldFactory reports as loadFail.
 */
public class FactoryTask implements Task2 {
    Activity activity;
    String sourceTag;
    AdLoaderConfig listener;
    EventHandler eventHandler;
    Handler handler;

    List<ContextInitializer> results = new ArrayList<>();
    List<GoldNativelv2> natives = new ArrayList<>();
    AdError error;
    boolean finished = true;

    public FactoryTask(Activity activity, String sourceTag, AdLoaderConfig listener) {
        this.activity = activity;
        this.sourceTag = sourceTag;
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void load(Object data) {
        // One round at a time: a load while a round is running is dropped.
        if (!finished) {
            return;
        }
        finished = false;
        error = null;
        AppUtils.log("NATIVE LOADER " + sourceTag + " LOAD ====>" + data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                error = new AdError();
                AppUtils.log("NATIVE LOADER " + sourceTag + " FINAL RETURN ====>" + results.size());
                if (listener != null) {
                    listener.taskCallback(FactoryTask.this);
                }
            }
        });
    }

    @Override
    public void complete() {
        finished = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public List<ContextInitializer> getResults() {
        return results;
    }

    @Override
    public List<GoldNativelv2> getNatives() {
        return natives;
    }

    @Override
    public AdError getError() {
        return error;
    }

    @Override
    public void setEventHandler(EventHandler handler) {
        this.eventHandler = handler;
    }

    @Override
    public void destroy() {
        complete();
        listener = null;
        eventHandler = null;
    }
}
