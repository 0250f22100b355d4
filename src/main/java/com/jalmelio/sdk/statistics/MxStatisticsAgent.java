/*
 * The statistics SDK's public entry: it stores the application context and settings in
 * StatisticsConfig and AppInfo, and turns each event into an Intent for ReportIntentService. init
 * must run first, because startService takes its context from StatisticsConfig.
 */
package com.jalmelio.sdk.statistics;

import android.content.Context;
import android.content.Intent;

import com.jalmelio.sdk.statistics.event.pb.model.Event;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 统计SDK入口
 */
public class MxStatisticsAgent {

    /**
     * 初始化：保存Context并启动上报服务（标准缓存上报、离线上报、延时数据调度）
     */
    public static void init(Context context) {
        // The application context is kept rather than the caller's, so an activity passed in is
        // not held.
        StatisticsConfig.setContext(context.getApplicationContext());
        startService(ReportIntentService.ACTION_STARTUP, null);
    }

    public static void enableDebug(boolean enable) {
        StatisticsConfig.enableDebug(enable);
    }

    public static void enableLog(boolean enable) {
        StatisticsConfig.enableLog(enable);
    }

    public static void setCacheReportSize(int size) {
        StatisticsConfig.setCacheReportSize(size);
    }

    public static void setCustomRom(String customRom) {
        StatisticsConfig.setCustomRom(customRom);
    }

    /**
     * 模块日志上报参数
     */
    public static void setModelAppInfo(String appid, String key) {
        AppInfo.setModelAppInfo(appid, key);
    }

    /**
     * 自定义事件上报参数
     */
    public static void setEventAppInfo(String appid, String appkey, String key) {
        AppInfo.setEventAppInfo(appid, appkey, key);
    }

    public static void onEvent(String eventId) {
        // An empty LinkedHashMap is passed instead of null, so every Event gets a params map.
        onEvent(eventId, new LinkedHashMap<String, String>());
    }

    public static void onEvent(String eventId, String key, String value) {
        // LinkedHashMap keeps parameters in the order they were put.
        Map<String, String> params = new LinkedHashMap<>();
        params.put(key, value);
        onEvent(eventId, params);
    }

    /**
     * 记录事件。缓存条数设为1（或更小）时直接上报，否则先缓存，满条数后一并上报。
     */
    public static void onEvent(String eventId, Map<String, String> params) {
        Event event = new Event(eventId, params);
        Logger.d("mx_statistics_event", "MxStatisticsAgent.onEvent() " + eventId + " " + params);
        // A cache size of 1 or less sends each event as instant; e.g. a size of 10 sends it as a
        // cache event, which is stored and reported later with others.
        startService(StatisticsConfig.getCacheReportSize() <= 1
                ? ReportIntentService.ACTION_ADD_INSTANT_EVENT
                : ReportIntentService.ACTION_ADD_CACHE_EVENT, event);
    }

    private static void startService(String action, Event event) {
        Context context = StatisticsConfig.getContext();
        Intent intent = new Intent(context, ReportIntentService.class);
        intent.setAction(action);
        if (event != null) {
            // The event travels inside the Intent under the key event_data; the startup intent
            // carries none.
            intent.putExtra("event_data", event);
        }
        try {
            // startService can throw, e.g. IllegalStateException when the app is in the background
            // on newer Android; the error is only logged and the event is dropped.
            context.startService(intent);
        } catch (Exception e) {
            Logger.d("mx_statistics_event", "MxStatisticsAgent.startService() " + e);
        }
    }
}
