package com.nornedex.comics.utils.report;

import com.jalmelio.sdk.statistics.MxStatisticsAgent;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's statistics entry: events go to MxStatisticsAgent, and report work (crash and base
 * uploads) runs one task at a time on a background worker.
 */
public class ComicsStatisticAgent {
    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor();

    public static void onEvent(String eventId) {
        MxStatisticsAgent.onEvent(eventId);
    }

    public static void onEvent(String eventId, String key, String value) {
        MxStatisticsAgent.onEvent(eventId, key, value);
    }

    public static void onEvent(String eventId, Map<String, String> params) {
        MxStatisticsAgent.onEvent(eventId, params);
    }

    public static void onPostData(Runnable task) {
        sWorker.execute(task);
    }
}
