/*
 * Loads the rows marked offline, including those that failed in the instant and cache strategies,
 * and uploads them as one batch.
 */
package com.jalmelio.sdk.statistics.event.strategy.report.impl.offline;

import com.jalmelio.sdk.statistics.NetworkCheckingReceiver;
import com.jalmelio.sdk.statistics.event.EventData;
import com.jalmelio.sdk.statistics.event.EventEntity;
import com.jalmelio.sdk.statistics.event.strategy.report.EventReportStrategy;

/**
 * 离线上报策略：上报全部离线数据，成功删除，失败保留并继续监听网络。
 */
public class OfflineEventReportStrategy extends EventReportStrategy {

    @Override
    protected void onReportSuccess(EventData statData) {
        // Deleting the uploaded rows keeps a later run from loading and sending them again.
        statData.delete();
    }

    @Override
    protected void onReportFailure(EventData statData) {
        // The rows keep their offline type unchanged, so a later run loads them again.
        new NetworkCheckingReceiver().start();
    }

    @Override
    public int getType() {
        return EventEntity.TYPE_OFFLINE;
    }

    @Override
    public void report(EventData statData) {
        if (prepareData(statData) && isSatisfiedToReport(statData)) {
            reportData(statData);
        }
    }

    @Override
    public boolean prepareData(EventData statData) {
        return statData.get(getType());
    }
}
