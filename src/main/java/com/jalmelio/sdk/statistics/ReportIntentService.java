/*
 * Receives statistics work as intents and runs each one on the IntentService worker thread, one
 * intent at a time. onHandleIntent reads an optional Event extra and dispatches on the action.
 * Single events are stored and sent through the instant or cache strategies, while the report
 * actions push stored data through the standard, delay or offline strategies. Every helper builds
 * its own EventData or ModelData over a new DAO, sets a strategy and then calls add() or report(),
 * so calls share nothing but the database behind the DAOs. Both offline paths end in
 * checkOfflineData, which stops the network receiver once no offline data remains.
 */
package com.jalmelio.sdk.statistics;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.jalmelio.sdk.statistics.event.EventData;
import com.jalmelio.sdk.statistics.event.EventEntity;
import com.jalmelio.sdk.statistics.event.db.EventStatisticsDAO;
import com.jalmelio.sdk.statistics.event.pb.model.Event;
import com.jalmelio.sdk.statistics.event.scheduler.delay.DelayDataScheduler;
import com.jalmelio.sdk.statistics.event.strategy.report.EventReportStrategyFactory;
import com.jalmelio.sdk.statistics.event.strategy.storage.EventStorageStrategyFactory;
import com.jalmelio.sdk.statistics.model.ModelData;
import com.jalmelio.sdk.statistics.model.ModelEntity;
import com.jalmelio.sdk.statistics.model.db.ModelStatisticsDAO;
import com.jalmelio.sdk.statistics.model.strategy.ModelReportStrategyFactory;

import java.util.Calendar;

/**
 * 数据上报IntentService
 */

public class ReportIntentService extends IntentService {
    public static final String ACTION_ADD_INSTANT_EVENT = "statistics_action_add_instant";
    public static final String ACTION_ADD_CACHE_EVENT = "statistics_action_add_cache";
    public static final String ACTION_REPORT_DELAY = "statistics_action_report_delay";
    public static final String ACTION_REPORT_OFFLINE = "statistics_action_report_offline";
    public static final String ACTION_STARTUP = "statistics_action_startup";
    public static final String ACTION_REPORT_MODEL = "statistics_action_report_model";

    public ReportIntentService() {
        super("ReportIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (null == intent) return;
        String action = intent.getAction();
        Event event = null;
        try {
            // A missing extra gives null, and an extra that is not an Event is swallowed by the
            // catch, so event stays null; the two add handlers then return without storing
            // anything.
            event = (Event) intent.getSerializableExtra("event_data");
        } catch (Exception e) {
            /* ignore extras that cannot be deserialized */
        }

        // A String switch compares the action with equals(); an action that matches no case does
        // nothing.
        switch (action) {
            case ACTION_ADD_INSTANT_EVENT:  // 直接上报
                addInstantData(event);
                break;
            case ACTION_ADD_CACHE_EVENT:    // 缓存上报
                addCacheData(event);
                break;
            case ACTION_REPORT_DELAY:       // 延时事件数据上报
                reportCacheDataByDelayStrategy();
                break;
            case ACTION_REPORT_OFFLINE:     // 离线事件数据、离线模块数据上报
                reportCacheDataByOfflineStrategy();
                reportOfflineModelData();
                break;
            case ACTION_STARTUP:            // 标准事件数据上报
                scheduleDelayDataPolling();
                // Delayed rows are converted before the offline report two steps later, so rows
                // converted here are already offline when that report runs.
                transformDelayDataToOffline();
                reportCacheDataByStandardStrategy();
                reportCacheDataByOfflineStrategy();
                break;
            case ACTION_REPORT_MODEL:       // 上报模块日志
                try {
                    // Only this action reads model_data; a failed cast is ignored and nothing is
                    // reported.
                    ModelEntity modelEntity = (ModelEntity) intent.getSerializableExtra("model_data");
                    reportOnlineModelData(modelEntity);
                } catch (Exception e) {
                    /* ignore extras that cannot be deserialized */
                }
                break;
        }
    }

    /**
     * 上报模块数据
     */
    private void reportOnlineModelData(ModelEntity modelEntity) {
        ModelData modelData = new ModelData(new ModelStatisticsDAO());
        modelData.setModelEntity(modelEntity);
        modelData.setReportStrategy(new ModelReportStrategyFactory().createOnlineReportStrategy());
        modelData.report();
    }

    /**
     * 上报离线模块数据
     */
    private void reportOfflineModelData() {
        // Unlike the online path, no entity is set here; report() runs with the offline strategy
        // alone.
        ModelData modelData = new ModelData(new ModelStatisticsDAO());
        modelData.setReportStrategy(new ModelReportStrategyFactory().createOfflineReportStrategy());
        modelData.report();

        checkOfflineData();
    }

    /**
     * 检测离线数据数目，如无，则终止网络监听广播
     */
    private void checkOfflineData() {
        // 1. 校验离线事件数据
        EventData eventData = new EventData(new EventStatisticsDAO());
        // The argument 1 selects which event type is counted; this count and the model count must
        // both be zero before the receiver is stopped.
        int eventOfflineCount = eventData.count(1);

        // 2. 校验离线模块数据
        ModelData modelData = new ModelData(new ModelStatisticsDAO());
        int modelOfflineCount = modelData.count();

        // 3. 当离线事件数据和离线模块数据均为0时，停止广播
        if (0 == eventOfflineCount && 0 == modelOfflineCount) {
            NetworkCheckingReceiver receiver = new NetworkCheckingReceiver();
            receiver.stop();
        }
    }

    /**
     * 凌晨七点之后把之前的延时数据全部转为离线数据
     */
    private void transformDelayDataToOffline() {
        // 1. 凌晨七点之后，处理延时数据
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY runs from 0 to 23 in local time, so conversion happens from 07:00 to 23:59;
        // at 06:59 the hour is 6 and delayed rows are left as they are.
        if (currentHour >= 7) {
            EventData eventData = new EventData(new EventStatisticsDAO());
            // The loop repeats until get(2) returns false, so it ends only because each update
            // turns the matched row offline and get(2) cannot match that row again. Type 2 is the
            // value the upgrade code writes for delayed rows.
            while (eventData.get(2)) {
                eventData.setTypeToOffline();
                eventData.update();
            }
        }
    }

    /**
     * 轮询调度延时数据
     */
    private void scheduleDelayDataPolling() {
        // A new scheduler is created on every startup intent, before any cached data is reported.
        DelayDataScheduler scheduler = new DelayDataScheduler();
        scheduler.schedule();
    }

    /**
     * 处理直接上报数据
     */
    private void addInstantData(Event event) {
        if (event == null) return;

        // 1. event data
        EventData eventData = new EventData(new EventStatisticsDAO());

        // 2. set strategy
        eventData.setStorageStrategy(new EventStorageStrategyFactory().createInstantStorageStrategy());
        // Both strategies must be in place before add(), which stores the entity and reports it
        // through them.
        eventData.setReportStrategy(new EventReportStrategyFactory().createInstantReportStrategy());

        // 3. storage + report
        eventData.add(new EventEntity(event));

    }

    /**
     * 处理缓存数据
     */
    private void addCacheData(Event event) {
        if (event == null) return;

        // 1. event data
        EventData eventData = new EventData(new EventStatisticsDAO());

        // 2. set strategy
        eventData.setStorageStrategy(new EventStorageStrategyFactory().createCacheStorageStrategy());
        // These are the same steps as addInstantData, with the cache storage and report pair; only
        // the strategies differ between the two paths.
        eventData.setReportStrategy(new EventReportStrategyFactory().createCacheReportStrategy());

        // 3. storage + report
        eventData.add(new EventEntity(event));
    }

    /**
     * 缓存数据标准上报策略逻辑
     */
    private void reportCacheDataByStandardStrategy() {
        // 1. event data
        EventData eventData = new EventData(new EventStatisticsDAO());
        // No storage strategy or entity is set, because this path only calls report().
        eventData.setReportStrategy(new EventReportStrategyFactory().createStandardCacheReportStrategy());
        // 2. report
        eventData.report();
    }

    /**
     * 缓存数据延时上报策略逻辑
     */
    private void reportCacheDataByDelayStrategy() {
        // 1. event data
        EventData eventData = new EventData(new EventStatisticsDAO());
        // This runs for ACTION_REPORT_DELAY, which arrives separately from startup; only the
        // strategy differs from the standard path.
        eventData.setReportStrategy(new EventReportStrategyFactory().createDelayCacheReportStrategy());
        // 2. report
        eventData.report();
    }

    /**
     * 缓存数据离线上报策略逻辑
     */
    private void reportCacheDataByOfflineStrategy() {
        // 1. event data
        EventData eventData = new EventData(new EventStatisticsDAO());
        eventData.setReportStrategy(new EventReportStrategyFactory().createOfflineReportStrategy());
        // 2. report
        eventData.report();

        // This runs after the offline event report, so the counts reflect what that report left
        // behind.
        checkOfflineData();
    }

}
