/*
 * Checks how the keep-alive pieces hand off to each other. Building HomeActivity arms a two-hourly
 * wakeup alarm; firing it starts ComicsService, which arms a six-hourly timing alarm. Each time
 * the timing alarm fires, ScheduleTaskDispatcher sets it again from the current clock. Destroying
 * the service cancels the timing alarm and starts the service again. Alarms are found by the
 * action of the intent saved in their PendingIntent, read from the shadow alarm manager.
 */
package com.nornedex.comics.services;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.nornedex.comics.AppTestBase;
import com.nornedex.comics.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The keep-alive service: Home arms its alarm, the alarm starts it, its own alarm reschedules itself. */
public class ComicsServiceTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Scans every scheduled alarm and keeps the last one whose saved intent has the given action;
     * returns null when none matches, which the destroy check relies on.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) found = alarm;
        }
        return found;
    }

    @Test
    public void homeArmsTheKeepAliveAlarmAndTheServiceKeepsItsTimerGoing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm daemon = alarm(ComicsService.ACTION_DAEMON);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, daemon.type);
        assertEquals(2 * AlarmManager.INTERVAL_HOUR, daemon.interval);

        // The alarm goes off: it starts the service, which arms the six-hourly timing alarm.
        shadowOf(app).clearStartedServices();
        daemon.operation.send();
        Intent start = shadowOf(app).getNextStartedService();
        // Builds the service from the intent the alarm sent and runs one start command, with flags
        // 0 and start id 1.
        ServiceController<ComicsService> service = Robolectric.buildService(ComicsService.class, start).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm timing = alarm(ScheduleTaskDispatcher.ACTION_TIMING_TASK);
        assertEquals(6 * AlarmManager.INTERVAL_HOUR, timing.interval);
        // The first trigger is the current elapsed time plus six hours, since the clock has not
        // moved since the service started.
        assertEquals(SystemClock.elapsedRealtime() + timing.interval, timing.triggerAtTime);

        // Each time the timing alarm goes off, the dispatcher sets it again from that moment.
        for (int i = 0; i < 2; i++) {
            // Moves the clock forward six hours, fires the timing alarm and idles the main looper
            // so the dispatcher can handle it; the new trigger must then be six hours past the
            // advanced clock.
            ShadowSystemClock.advanceBy(Duration.ofHours(6));
            alarm(ScheduleTaskDispatcher.ACTION_TIMING_TASK).operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(SystemClock.elapsedRealtime() + timing.interval, alarm(ScheduleTaskDispatcher.ACTION_TIMING_TASK).triggerAtTime);
        }

        // Destroyed, it drops its timer and starts itself again.
        shadowOf(app).clearStartedServices();
        service.destroy();
        assertNull(alarm(ScheduleTaskDispatcher.ACTION_TIMING_TASK));
        assertEquals(ComicsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
