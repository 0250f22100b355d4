/*
 * Constructs a new online or offline module report strategy on each call, so callers never get a
 * shared instance through this factory.
 */
package com.jalmelio.sdk.statistics.model.strategy;

import com.jalmelio.sdk.statistics.model.strategy.impl.OfflineModelReportStrategy;
import com.jalmelio.sdk.statistics.model.strategy.impl.OnlineModelReportStrategy;

/**
 * 模块日志上报策略工厂类。
 */
public class ModelReportStrategyFactory {

    public ModelReportStrategy createOnlineReportStrategy() {
        return new OnlineModelReportStrategy();
    }

    public ModelReportStrategy createOfflineReportStrategy() {
        return new OfflineModelReportStrategy();
    }
}
