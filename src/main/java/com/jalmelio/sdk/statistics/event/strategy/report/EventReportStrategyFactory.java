/*
 * Builds report strategies, returning a new instance on every call, so strategies share no state
 * through this factory. Most methods return one fixed type and log a debug line.
 * `createCacheReportStrategy` instead picks among three cache strategies by the current local
 * hour.
 */
package com.jalmelio.sdk.statistics.event.strategy.report;

import com.jalmelio.sdk.statistics.Logger;
import com.jalmelio.sdk.statistics.event.strategy.report.impl.cache.DelayCacheEventReportStrategy;
import com.jalmelio.sdk.statistics.event.strategy.report.impl.cache.H23ToH24CacheEventReportStrategy;
import com.jalmelio.sdk.statistics.event.strategy.report.impl.cache.StandardCacheEventReportStrategy;
import com.jalmelio.sdk.statistics.event.strategy.report.impl.instant.InstantEventReportStrategy;
import com.jalmelio.sdk.statistics.event.strategy.report.impl.offline.OfflineEventReportStrategy;

import java.util.Calendar;

/**
 * 事件上报策略工厂类。所有的create方法均为生成一个新上报策略，并非引用。
 */
public class EventReportStrategyFactory {

    /**
     * 立即上报策略。
     */
    public EventReportStrategy createInstantReportStrategy() {
        Logger.d("mx_statistics_event", "EventReportStrategyFactory.createInstantReportStrategy()");

        return new InstantEventReportStrategy();
    }

    /**
     * 缓存上报策略：按当前时刻选择0点、23点或标准缓存策略。
     */
    public EventReportStrategy createCacheReportStrategy() {
        // `HOUR_OF_DAY` runs 0–23 in local time.
        final int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        EventReportStrategy eventReportStrategy = null;
        // Hour 0 (00:00–00:59) selects the delay strategy; for example, 00:30 gives
        // `DelayCacheEventReportStrategy`.
        if (currentHour < 1) {// 当前时间在0点时，启动延迟策略
            // Logs the same tag as the dedicated delay factory method, so the log shows the same
            // line whichever method produced the strategy.
            Logger.d("mx_statistics_event", "EventReportStrategyFactory.createDelayCacheReportStrategy()");

            eventReportStrategy = new DelayCacheEventReportStrategy();
        } else if (currentHour >= 23) {
            Logger.d("mx_statistics_event", "EventReportStrategyFactory.createH23ToH24CacheReportStrategy()");

            eventReportStrategy = new H23ToH24CacheEventReportStrategy();
        } else {
            Logger.d("mx_statistics_event", "EventReportStrategyFactory.createStandardCacheReportStrategy()");

            eventReportStrategy = new StandardCacheEventReportStrategy();
        }
        return eventReportStrategy;
    }

    /**
     * 标准缓存上报策略。
     */
    public EventReportStrategy createStandardCacheReportStrategy() {
        Logger.d("mx_statistics_event", "EventReportStrategyFactory.createStandardCacheReportStrategy()");

        return new StandardCacheEventReportStrategy();
    }

    /**
     * 延迟缓存上报策略。
     */
    public EventReportStrategy createDelayCacheReportStrategy() {
        Logger.d("mx_statistics_event", "EventReportStrategyFactory.createDelayCacheReportStrategy()");

        return new DelayCacheEventReportStrategy();
    }

    /**
     * 离线上报策略。
     */
    public EventReportStrategy createOfflineReportStrategy() {
        Logger.d("mx_statistics_event", "EventReportStrategyFactory.createOfflineReportStrategy()");

        return new OfflineEventReportStrategy();
    }
}
