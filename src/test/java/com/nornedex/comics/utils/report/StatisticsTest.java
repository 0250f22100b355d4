/*
 * Drives the home screen under Robolectric: it opens the mine tab, advances the clock three
 * minutes and tears the activity down. It then runs each ReportIntentService start by hand and
 * checks that the collector read through CollectApi holds the tab event and an active-time event
 * of at least 180000.
 */
package com.nornedex.comics.utils.report;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.jalmelio.sdk.statistics.MxStatisticsAgent;
import com.jalmelio.sdk.statistics.ReportIntentService;
import com.nornedex.comics.AppTestBase;
import com.nornedex.comics.R;
import com.nornedex.comics.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import stubserver.CollectApi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The events the app sends through ComicsStatisticAgent reach the collector. */
public class StatisticsTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the report services the app started, as the host would. */
    private void runReportServices() {
        // Pops started intents until the queue returns null; intents for other services are
        // removed too, but never run.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (ReportIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                // Each report intent is handled synchronously here, so its events reach the
                // collector before the assertions.
                Robolectric.buildIntentService(ReportIntentService.class, intent).create().handleIntent();
            }
        }
    }

    @Test
    public void homeTabsAndTimeInTheAppReachTheCollector() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MxStatisticsAgent.setCacheReportSize(1); // as the app's debug build sets it: each event goes at once
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.home_bottom_ib_mine).performClick();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        // Teardown comes before runReportServices, so any report service it starts is drained too.
        home.pause().stop().destroy();
        runReportServices();

        CollectApi collector = CollectApi.of(server);
        assertTrue(collector.eventIds().contains("Trace_Mine_Open_HX"));
        // Uses the index of the first matching id in eventIds to pick from events, so the two must
        // share one order.
        CollectApi.Event active = collector.events.get(collector.eventIds().indexOf("Trace_activetime_MLY"));
        // Three minutes on the advanced clock is 3 × 60 × 1000 = 180000, taking time as
        // milliseconds.
        assertTrue(Long.parseLong(active.params.get("time")) >= 180000);
    }
}
