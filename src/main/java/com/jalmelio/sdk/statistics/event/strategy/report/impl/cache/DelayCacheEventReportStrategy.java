/*
 * Reports delay-type rows through the standard cache flow but only lets a loaded batch go out from
 * hour 1 onward.
 */
package com.jalmelio.sdk.statistics.event.strategy.report.impl.cache;

import com.jalmelio.sdk.statistics.event.EventData;
import com.jalmelio.sdk.statistics.event.EventEntity;

import java.util.Calendar;

/**
 * 延时缓存上报策略：0点至1点的事件存为延时数据，由1点至7点的轮询（ACTION_REPORT_DELAY）上报。
 */
public class DelayCacheEventReportStrategy extends StandardCacheEventReportStrategy {

    @Override
    public int getType() {
        return EventEntity.TYPE_DELAY;
    }

    @Override
    public boolean isSatisfiedToReport(EventData statData) {
        // Uses the device's default time zone. At 00:40 the hour is 0 and nothing is sent; at
        // 01:05 it is 1 and every loaded delay row is sent, whatever its count or age.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 1;
    }
}
