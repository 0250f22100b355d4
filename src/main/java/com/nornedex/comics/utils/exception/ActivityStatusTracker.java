/*
 * Measures how long the app has at least one started activity and sends that total as a statistics
 * event. onActivityStarted stamps a start time for each activity instance. onActivityStopped adds
 * the elapsed span to a running sum and drops the stamp. onActivityDestroyed sends the sum once no
 * stamps remain. init must be called to register the callbacks, and onActivityResumed separately
 * records the resumed activity's name for crash reports.
 */
package com.nornedex.comics.utils.exception;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.nornedex.comics.utils.report.ComicsStatisticAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds up how long activities stay started, keyed by activity instance, and reports the sum once
 * no started activity remains.
 */
public class ActivityStatusTracker implements Application.ActivityLifecycleCallbacks {
    private Map<String, Long> mActiveTime = new HashMap<String, Long>();
    private long mStayTime;

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        mActiveTime.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mActiveTime == null) {
            mActiveTime = new HashMap<String, Long>();
        }
        // An empty map means nothing was started, so a new visible session begins and the sum
        // restarts from zero.
        if (mActiveTime.isEmpty()) {
            mStayTime = 0;
        }
        // Each live instance has its own key, so instances of one class are timed separately.
        mActiveTime.put(keyOf(activity), SystemClock.elapsedRealtime());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ComicsErrorPrefs.setLastActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if ((mActiveTime != null) && (mActiveTime.containsKey(keyOf(activity)))) {
            long temp = mStayTime;
            // elapsedRealtime is monotonic, so changes to the wall clock don't skew the span. For
            // example, a start stamp of 10000 ms and a stop at 13500 ms add 3500 ms to the sum.
            mStayTime = SystemClock.elapsedRealtime() - mActiveTime.get(keyOf(activity))
                    + temp;
            mActiveTime.remove(keyOf(activity));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The event is sent only when no instance remains started and some time was measured.
        // Resetting to 0 keeps a later destroy from sending the same sum again.
        if ((mActiveTime != null) && (mActiveTime.isEmpty()) && (mStayTime > 0)) {
            ComicsStatisticAgent.onEvent("Trace_activetime_MLY", "time", "" + mStayTime);
            mStayTime = 0;
        }

    }

    private static String keyOf(Activity activity) {
        // identityHashCode separates instances of the same class, and the key is rebuilt the same
        // way in every callback, so start and stop match up.
        return activity.getClass().getSimpleName() + "@" + System.identityHashCode(activity);
    }
}
