/*
 * Broadcast receiver that ScheduleTaskManager registers for its timing action; each matching
 * broadcast calls back into that manager's restart to re-arm the alarm.
 */
package com.nornedex.comics.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nornedex.comics.utils.MXLog;

public class ScheduleTaskDispatcher extends BroadcastReceiver{

    public static final String ACTION_TIMING_TASK = "com.comics.action.timing.task";

    private static final String TAG = "ScheduleTaskDispatcher";

    private ScheduleTaskManager mTimingTaskScheduler;

    /**
     * The context argument is not kept; only the manager is stored.
     */
    public ScheduleTaskDispatcher(Context context, ScheduleTaskManager timeTaskScheduler) {
        mTimingTaskScheduler = timeTaskScheduler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MXLog.e(TAG, "ScheduleTaskDispatcher==onReceive intent = " + intent.getAction());
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }

        // Calling equals on the constant handles a null action, which falls through like any other
        // action and is ignored.
        if (ACTION_TIMING_TASK.equals(action)) {
            dealRestartAlarm();
        }
    }

    private void dealRestartAlarm() {
        mTimingTaskScheduler.restart();
    }

}
