/*
 * Tests the statistics agent against a stub collector for four cases: instant events, cached
 * events sent together at a batch size, a failed upload resent by the offline report once the
 * network returns, and events from the first local hour held back for the night polling. setUp
 * fixes the local time at noon by shifting the default time zone, points the library at the server
 * through a system property, initialises the agent, and keeps the startup intent it queued. The
 * agent only queues ReportIntentService intents; runNextService runs the next one on this thread,
 * so each onEvent is followed by one run. tearDown restores the time zone and the cache interval.
 */
package com.jalmelio.sdk.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jalmelio.sdk.statistics.event.scheduler.delay.DelayDataScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import stubserver.CollectApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MxStatisticsAgentTest {
    /**
     * Captured when the instance is built, before setUp shifts the zone, so tearDown can put it
     * back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private StubServer server;
    private Intent startup;

    @Before
    public void setUp() throws Exception {
        // Local noon, so cached events take the standard strategy (hour 0 delays them, hour 23 sends at once).
        localHour(12);
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the app started its own at launch
        MxStatisticsAgent.init(app);
        MxStatisticsAgent.setEventAppInfo("app1", "appkey1", "event_key");
        MxStatisticsAgent.setModelAppInfo("app1", "model_key");
        // This is the first service started after the clear; the night test checks that it is the
        // startup action and runs it itself.
        startup = shadowOf(app).getNextStartedService();
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
        // The interval is static, and one test raises it, so it goes back to 10 minutes for later
        // tests.
        StatisticsConfig.setCacheReportInterval(10 * 60 * 1000);
    }

    /** Moves the default time zone so that it is now hour o'clock here. */
    private static void localHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is the wanted hour minus the current UTC hour, written with a sign and two
        // digits. For example, wanting hour 12 at 09 UTC gives GMT+03:00, and wanting hour 0 at 09
        // UTC gives GMT-09:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", hour - utcHour)));
    }

    private static StubServer startServer() throws Exception {
        StubServer server = new StubServer(0).start();
        // The library reads the collector address from this property; it is set again whenever a
        // new server starts, since each server gets a new port.
        System.setProperty(StubServer.SETTING, server.url());
        return server;
    }

    /** Runs the next service the app started, as its host would. */
    private Intent runNextService() {
        Intent intent = shadowOf(app).getNextStartedService();
        // A fresh service runs handleIntent on this thread, so any upload has finished when this
        // returns.
        Robolectric.buildIntentService(ReportIntentService.class, intent).create().handleIntent();
        return intent;
    }

    @Test
    public void instantEventReachesCollector() {
        MxStatisticsAgent.setCacheReportSize(1);
        MxStatisticsAgent.onEvent("Trace_Search_CLICK_MLY", "result", "success");
        assertEquals(ReportIntentService.ACTION_ADD_INSTANT_EVENT, runNextService().getAction());

        // With a cache size of 1, the single event reaches the collector on its own.
        CollectApi.Event event = CollectApi.of(server).events.get(0);
        assertEquals("Trace_Search_CLICK_MLY", event.id);
        assertEquals(Collections.singletonMap("result", "success"), event.params);
        assertEquals(Arrays.asList("app1", "event_key"), Arrays.asList(event.appid, event.key));
    }

    @Test
    public void cachedEventsAreSentTogetherAtCacheSize() {
        MxStatisticsAgent.setCacheReportSize(3);
        StatisticsConfig.setCacheReportInterval(Integer.MAX_VALUE); // only the size lets them go
        MxStatisticsAgent.onEvent("a");
        assertEquals(ReportIntentService.ACTION_ADD_CACHE_EVENT, runNextService().getAction());
        MxStatisticsAgent.onEvent("b");
        runNextService();
        CollectApi collector = CollectApi.of(server);
        // Two events, below the size of 3, have sent nothing yet.
        assertTrue(collector.events.isEmpty());

        MxStatisticsAgent.onEvent("c", Collections.singletonMap("k", "v"));
        runNextService();
        // The third event sends one upload that carries all three events in order.
        assertEquals(1, collector.uploads.size());
        assertEquals(Arrays.asList("a", "b", "c"), collector.eventIds());
    }

    @Test
    public void failedUploadIsSentLaterByOfflineReport() throws Exception {
        MxStatisticsAgent.setCacheReportSize(1);
        // Stopping the server first makes the upload of "lost" fail.
        server.stop();
        MxStatisticsAgent.onEvent("lost");
        runNextService();
        ComponentName receiver = new ComponentName(app, NetworkCheckingReceiver.class);
        PackageManager pm = app.getPackageManager();
        // The failed upload has enabled the network receiver component.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));

        server = startServer();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the receiver, which queues the offline report that the next line runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ReportIntentService.ACTION_REPORT_OFFLINE, runNextService().getAction());
        assertEquals(Collections.singletonList("lost"), CollectApi.of(server).eventIds());
        // Once the offline report succeeds, the receiver is disabled again.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
    }

    @Test
    public void eventsOfTheFirstHourGoOutWithTheNightPolling() {
        // Between 0:00 and 1:00 cached events are kept back as delayed ones.
        localHour(0);
        MxStatisticsAgent.setCacheReportSize(2);
        MxStatisticsAgent.onEvent("night1");
        runNextService();
        MxStatisticsAgent.onEvent("night2");
        runNextService();
        CollectApi collector = CollectApi.of(server);
        // At hour 0, even reaching the cache size of 2 sends nothing.
        assertTrue(collector.events.isEmpty());

        assertEquals(ReportIntentService.ACTION_STARTUP, startup.getAction());
        // Running the startup intent is what schedules the delay-polling alarms.
        Robolectric.buildIntentService(ReportIntentService.class, startup).create().handleIntent();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<String> actions = new ArrayList<>();
        Intent start = null;
        // Every scheduled alarm's action is collected; once sorted, the list must be exactly the
        // start and stop actions, and the start intent is kept for the next step.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            actions.add(intent.getAction());
            if (DelayDataScheduler.ACTION_START_DELAY_POLLING.equals(intent.getAction())) start = intent;
        }
        Collections.sort(actions);
        assertEquals(Arrays.asList(DelayDataScheduler.ACTION_START_DELAY_POLLING,
                DelayDataScheduler.ACTION_STOP_DELAY_POLLING), actions);

        // At 1:00 the start alarm turns on the hourly delay-data report.
        Robolectric.buildIntentService(DelayDataScheduler.class, start).create().handleIntent();
        boolean polling = false;
        // Set to true if any alarm sends REPORT_DELAY with an hourly repeat of 3,600,000 ms.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            polling |= ReportIntentService.ACTION_REPORT_DELAY.equals(shadowOf(alarm.operation).getSavedIntent().getAction())
                    && alarm.interval == 60 * 60 * 1000;
        }
        assertTrue(polling);

        // From 1:00 the hourly alarm sends them.
        localHour(1);
        // Runs each REPORT_DELAY alarm's intent directly, as if it had fired, now that the local
        // hour is 1.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (ReportIntentService.ACTION_REPORT_DELAY.equals(intent.getAction())) {
                Robolectric.buildIntentService(ReportIntentService.class, intent).create().handleIntent();
            }
        }
        // Both night events go out in the order they were made.
        assertEquals(Arrays.asList("night1", "night2"), collector.eventIds());
    }
}
