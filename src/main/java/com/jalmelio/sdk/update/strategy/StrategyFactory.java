/*
 * Maps an UpdateType to a new strategy: AUTO gives AutoStrategy, while MANUAL and any other value
 * give ManualStrategy. Each call returns a fresh object, so no fetched record carries over between
 * checks.
 */
package com.jalmelio.sdk.update.strategy;

import com.jalmelio.sdk.update.strategy.impl.AutoStrategy;
import com.jalmelio.sdk.update.strategy.impl.ManualStrategy;

public class StrategyFactory {
    public static BaseStrategy createStrategy(UpdateType updateType) {
        BaseStrategy strategy;
        switch (updateType) {
            case MANUAL:
                strategy = new ManualStrategy();
                break;
            case AUTO:
                strategy = new AutoStrategy();
                break;
            default:
                strategy = new ManualStrategy();
                break;
        }
        return strategy;
    }
}
