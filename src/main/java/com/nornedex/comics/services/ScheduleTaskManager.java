/*
 * Schedules a repeating broadcast every six hours and listens for it: start registers a
 * ScheduleTaskDispatcher for the timing action and then arms the alarm, stop unregisters it and
 * cancels the alarm, and each received broadcast calls restart. stop must follow start, since it
 * unregisters a receiver that only start registers.
 */
package com.nornedex.comics.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.nornedex.comics.utils.MXLog;

public class ScheduleTaskManager {

    private static final String TAG = "ScheduleTaskManager";
    /**
     * 6 * INTERVAL_HOUR = 6 * 3,600,000 = 21,600,000 ms, used both as the first delay and as the
     * repeat period.
     */
    public static final long INTERVAL_TIME = 6 * AlarmManager.INTERVAL_HOUR;

    private Context mContext;
    private ScheduleTaskDispatcher mTaskDispatcher;

    public ScheduleTaskManager(Context context) {
        mContext = context;
        mTaskDispatcher = new ScheduleTaskDispatcher(context, this);
    }

    public void start() {
        MXLog.e(TAG, "ScheduleTaskManager start");
        register();
        startTimingAlarmClock();
    }

    public void stop() {
        unRegister();
        cancelTimingTask();
    }


    private void register() {
        IntentFilter filter = new IntentFilter(ScheduleTaskDispatcher.ACTION_TIMING_TASK);
        mContext.registerReceiver(mTaskDispatcher, filter);
    }

    private void unRegister() {
        mContext.unregisterReceiver(mTaskDispatcher);
    }

    private void cancelTimingTask() {
        try {
            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            am.cancel(getTimingPendingIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startTimingAlarmClock() {
        PendingIntent sender = getTimingPendingIntent();
        try {
            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            // Cancelling the same PendingIntent first means each call resets the schedule, so the
            // next fire is a full interval from now.
            am.cancel(sender);
            am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL_TIME, INTERVAL_TIME, sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PendingIntent getTimingPendingIntent() {
        Intent intent = new Intent();
        intent.setAction(ScheduleTaskDispatcher.ACTION_TIMING_TASK);
        // Every call builds an equal intent with request code 0, so the system returns a matching
        // PendingIntent, which is what lets cancel find the armed alarm.
        PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        return sender;
    }


    public boolean isUsingExactAlarm() {
        boolean useExact = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        return useExact;
    }

    public void restart() {
        if (isUsingExactAlarm()) {
            startTimingAlarmClock();
        }
    }
}
