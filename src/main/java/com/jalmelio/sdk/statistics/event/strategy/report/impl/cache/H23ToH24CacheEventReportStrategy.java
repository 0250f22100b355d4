/*
 * Sends every loaded cache row at once, replacing the standard size and interval checks, and
 * inherits the row type and the success and failure handling.
 */
package com.jalmelio.sdk.statistics.event.strategy.report.impl.cache;

import com.jalmelio.sdk.statistics.event.EventData;

/**
 * 23点至24点的缓存上报策略：不等缓存条数，当天的缓存数据在当天内全部上报。
 */
public class H23ToH24CacheEventReportStrategy extends StandardCacheEventReportStrategy {

    @Override
    public boolean isSatisfiedToReport(EventData statData) {
        return true;
    }
}
