/*
 * Sets up daily alarms that turn an hourly delayed-data report on at 01:00 and off at 07:00.
 * `schedule` registers two alarms, repeating every 24 hours, that send
 * `ACTION_START_DELAY_POLLING` and `ACTION_STOP_DELAY_POLLING` back to this service.
 * `onHandleIntent` routes those actions to `startDelayDataPolling`, which sets an hourly alarm
 * that fires `ReportIntentService` with `ACTION_REPORT_DELAY`, and to `stopDelayDataPolling`,
 * which cancels that alarm. Every intent and alarm is built from `StatisticsConfig.getContext()`,
 * and failures are swallowed. The static `sPollingIntent` records whether this process started
 * polling.
 */
package com.jalmelio.sdk.statistics.event.scheduler.delay;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.jalmelio.sdk.statistics.ReportIntentService;
import com.jalmelio.sdk.statistics.StatisticsConfig;

import java.util.Calendar;

public class DelayDataScheduler extends IntentService {

    public static final String ACTION_START_DELAY_POLLING = "statistics_action_start_delay_polling";
    public static final String ACTION_STOP_DELAY_POLLING = "statistics_action_stop_delay_polling";

    /**
     * Set when the hourly alarm is registered and cleared on stop; static, so it is shared by
     * every instance and starts out null in each new process even if an alarm is still registered
     * with the system.
     */
    private static PendingIntent sPollingIntent;

    public DelayDataScheduler() {
        super("DelayDataScheduler");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Null intents and unknown actions do nothing.
        if (intent != null) {
            switch (intent.getAction()) {
                case ACTION_START_DELAY_POLLING: {
                    startDelayDataPolling();
                    break;
                }
                case ACTION_STOP_DELAY_POLLING: {
                    stopDelayDataPolling();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * 行为：进行调度
     */
    public void schedule() {
        // 调度开始轮询服务
        scheduleStartDelayDataPolling();

        // 调度停止轮询服务
        scheduleStopDelayDataPolling();
    }

    /**
     * 开启轮询服务
     * 延时数据开启轮询服务，1小时一次，循环
     */
    private void startDelayDataPolling() {
        // 使用intent启动ReportIntentService
        Intent pollingIntent = new Intent(StatisticsConfig.getContext(), ReportIntentService.class);
        // The component, action and request code 0 must match the intent built in
        // `stopDelayDataPolling`, because `cancel` only removes an alarm whose `PendingIntent`
        // matches these fields.
        pollingIntent.setAction(ReportIntentService.ACTION_REPORT_DELAY);
        try {
            // 创建PendingIntent
            sPollingIntent = PendingIntent.getService(StatisticsConfig.getContext(), 0, pollingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) StatisticsConfig.getContext().getSystemService(ALARM_SERVICE);
            /*精度不高的重复调度*/
            if (Build.VERSION.SDK_INT <= 19) {
                // The first trigger is `elapsedRealtime()` itself, so a report fires at once and
                // then every 3,600,000 ms (1 hour).
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime(),
                        1 * 60 * 60 * 1000,
                        sPollingIntent);
            }
            /*精度高的重复调度*/
            else {
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime(),
                        1 * 60 * 60 * 1000,
                        sPollingIntent);
            }
        } catch (Exception e) {
            // Never mind
        }
    }

    /**
     * 删除轮询服务
     * 延时数据停止轮询服务
     */
    private void stopDelayDataPolling() {
        try {
            AlarmManager alarmManager = (AlarmManager) StatisticsConfig.getContext().getSystemService(ALARM_SERVICE);
            Intent pollingIntent = new Intent(StatisticsConfig.getContext(), ReportIntentService.class);
            pollingIntent.setAction(ReportIntentService.ACTION_REPORT_DELAY);
            // The intent is rebuilt here rather than taken from `sPollingIntent`, so the alarm can
            // still be cancelled after a process restart has left the field null.
            alarmManager.cancel(PendingIntent.getService(StatisticsConfig.getContext(), 0, pollingIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (Exception e) {
            // Never mind
        }
        // Cleared outside the try, so `isPolling` reports false even when cancelling threw.
        sPollingIntent = null;
    }

    /**
     * 每天1点开始轮询
     */
    private void scheduleStartDelayDataPolling() {
        // Targets this service with the start action, so the alarm comes back through
        // `onHandleIntent`; the stop intent differs only in action, which keeps the two
        // `PendingIntent`s distinct despite sharing request code 0.
        Intent delayDataInitIntent = new Intent(StatisticsConfig.getContext(), DelayDataScheduler.class);
        delayDataInitIntent.setAction(ACTION_START_DELAY_POLLING);

        try {
            PendingIntent pendingIntent = PendingIntent.getService(StatisticsConfig.getContext(), 0, delayDataInitIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) StatisticsConfig.getContext().getSystemService(ALARM_SERVICE);
            /*精度不高的重复调度*/
            if (Build.VERSION.SDK_INT <= 19) {
                // The first trigger is the next 01:00 local time, then every 86,400,000 ms (24
                // hours).
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + getNextSpecificHourIntervalSinceNow(1),
                        24 * 60 * 60 * 1000,
                        pendingIntent);
            }
            /*精度高的重复调度*/
            else {
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + getNextSpecificHourIntervalSinceNow(1),
                        24 * 60 * 60 * 1000,
                        pendingIntent);
            }

            // If scheduling happens inside the 01:00–06:59 window, today's 01:00 has already
            // passed and the alarm is set for tomorrow, so polling starts now. For example, a call
            // at 03:30 starts polling immediately, and the 07:00 stop alarm ends it.
            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (1 <= currentHour && currentHour <= 6) {
                startDelayDataPolling();
            }
        } catch (Exception e) {
            // Never mind
        }
    }

    /**
     * 每天7点结束轮询
     */
    private void scheduleStopDelayDataPolling() {
        Intent stopDelayDataPollingIntent = new Intent(StatisticsConfig.getContext(), DelayDataScheduler.class);
        stopDelayDataPollingIntent.setAction(ACTION_STOP_DELAY_POLLING);

        try {
            PendingIntent pendingIntent = PendingIntent.getService(StatisticsConfig.getContext(), 0, stopDelayDataPollingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) StatisticsConfig.getContext().getSystemService(ALARM_SERVICE);
            /*精度不高的重复调度*/
            if (Build.VERSION.SDK_INT <= 19) {
                // The first trigger is the next 07:00 local time, then every 24 hours, which ends
                // the window opened at 01:00.
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + getNextSpecificHourIntervalSinceNow(7),
                        24 * 60 * 60 * 1000,
                        pendingIntent);
            }
            /*精度高的重复调度*/
            else {
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + getNextSpecificHourIntervalSinceNow(7),
                        24 * 60 * 60 * 1000,
                        pendingIntent);
            }
        } catch (Exception e) {
            // Never mind
        }
    }

    /**
     * Returns the milliseconds from now until the next `specificHour`:00:00.000 local time, moving
     * to tomorrow if that time has passed. For example, at 08:15 with hour 7, tomorrow 07:00 gives
     * 81,900,000 ms; at exactly 07:00:00.000, `before` is false and the result is 0.
     */
    private long getNextSpecificHourIntervalSinceNow(int specificHour) {
        Calendar nowTime = Calendar.getInstance();
        Calendar specificTime = (Calendar) nowTime.clone();
        specificTime.set(Calendar.HOUR_OF_DAY, specificHour);
        specificTime.set(Calendar.MINUTE, 0);
        specificTime.set(Calendar.SECOND, 0);
        specificTime.set(Calendar.MILLISECOND, 0);
        if (specificTime.before(nowTime)) {
            specificTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        return specificTime.getTimeInMillis() - nowTime.getTimeInMillis();
    }

    @VisibleForTesting
    public boolean isPolling() {
        // True only while this process holds the `PendingIntent` created by
        // `startDelayDataPolling`.
        return (sPollingIntent != null);
    }
}
