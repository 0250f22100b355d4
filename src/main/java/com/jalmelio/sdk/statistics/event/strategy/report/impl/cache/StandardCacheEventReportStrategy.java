/*
 * Loads the stored rows whose type getType() returns, checks a size or time threshold, and uploads
 * them as one batch. Subclasses change only the type or the threshold, and they inherit the
 * success and failure handling.
 */
package com.jalmelio.sdk.statistics.event.strategy.report.impl.cache;

import com.jalmelio.sdk.statistics.NetworkCheckingReceiver;
import com.jalmelio.sdk.statistics.StatisticsConfig;
import com.jalmelio.sdk.statistics.event.EventData;
import com.jalmelio.sdk.statistics.event.EventEntity;
import com.jalmelio.sdk.statistics.event.strategy.report.EventReportStrategy;

/**
 * 标准缓存上报策略：缓存条数达到 cacheReportSize，或距上次上报已过 cacheReportInterval 时，
 * 一并上报全部缓存数据；成功删除，失败转为离线数据。
 */
public class StandardCacheEventReportStrategy extends EventReportStrategy {
    /**
     * Static, so this class and every subclass share it. It starts when the class loads, so the
     * first interval counts from then, and only a successful upload moves it.
     */
    private static long sLastReportTime = System.currentTimeMillis();

    @Override
    protected void onReportSuccess(EventData statData) {
        sLastReportTime = System.currentTimeMillis();
        statData.delete();
    }

    @Override
    protected void onReportFailure(EventData statData) {
        statData.setTypeToOffline();
        statData.update();
        new NetworkCheckingReceiver().start();
    }

    @Override
    public int getType() {
        return EventEntity.TYPE_CACHE;
    }

    @Override
    public void report(EventData statData) {
        // prepareData short-circuits: when no rows load, the threshold is not evaluated and
        // nothing is sent.
        if (prepareData(statData) && isSatisfiedToReport(statData)) {
            reportData(statData);
        }
    }

    @Override
    public boolean prepareData(EventData statData) {
        return statData.get(getType());
    }

    @Override
    public boolean isSatisfiedToReport(EventData statData) {
        // Example: with a cache size of 20, twenty loaded rows are sent at once; five rows go only
        // after the interval has passed since the last successful upload.
        return statData.getEntities().size() >= StatisticsConfig.getCacheReportSize()
                || System.currentTimeMillis() - sLastReportTime >= StatisticsConfig.getCacheReportInterval();
    }
}
