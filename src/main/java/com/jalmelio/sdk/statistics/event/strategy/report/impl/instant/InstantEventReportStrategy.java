/*
 * Uploads events that exist only in EventData's in-memory list and never reads the database first.
 * The entities are marked offline and updated only when the upload fails.
 */
package com.jalmelio.sdk.statistics.event.strategy.report.impl.instant;

import com.jalmelio.sdk.statistics.NetworkCheckingReceiver;
import com.jalmelio.sdk.statistics.event.EventData;
import com.jalmelio.sdk.statistics.event.EventEntity;
import com.jalmelio.sdk.statistics.event.strategy.report.EventReportStrategy;

/**
 * 立即上报策略：上报内存中的事件，失败则存为离线数据并启用网络监听。
 */
public class InstantEventReportStrategy extends EventReportStrategy {

    /**
     * Nothing to clean up here, because these events were only ever held in memory.
     */
    @Override
    protected void onReportSuccess(EventData statData) {
    }

    @Override
    protected void onReportFailure(EventData statData) {
        statData.setTypeToOffline();
        statData.update();
        new NetworkCheckingReceiver().start();
    }

    @Override
    public int getType() {
        return EventEntity.TYPE_INSTANT;
    }

    @Override
    public void report(EventData statData) {
        if (prepareData(statData) && isSatisfiedToReport(statData)) {
            reportData(statData);
        }
    }

    @Override
    public boolean prepareData(EventData statData) {
        // Sends only when the in-memory list has entries; isSatisfiedToReport is not overridden
        // here, so the base class's check applies.
        return !statData.getEntities().isEmpty();
    }
}
