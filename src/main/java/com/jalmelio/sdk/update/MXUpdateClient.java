/*
 * Static entry point for update checks: init stores the application context, channel and debug
 * flag in UpdateConfig, and each check call builds a strategy and starts its version request.
 * Manual checks use ManualStrategy, and regular checks use AutoStrategy. init must run first,
 * since the strategies and downloads read UpdateConfig.sContext.
 */
package com.jalmelio.sdk.update;

import android.content.Context;

import com.jalmelio.sdk.update.strategy.BaseStrategy;
import com.jalmelio.sdk.update.strategy.StrategyFactory;
import com.jalmelio.sdk.update.strategy.UpdateType;

public class MXUpdateClient {
    /**
     * Holds the strategy from the latest check call; each call replaces it, while an UpdateInfo
     * already handed out keeps its own strategy reference.
     */
    private static BaseStrategy mStrategy;
    public static void init(Context context, String channel, boolean isDebug) {
        UpdateConfig.sContext = context.getApplicationContext();
        UpdateConfig.sChannel = channel;
        UpdateConfig.sISDebug = isDebug;
    }

    public static void checkVersion(VersionFetchListener mVersionFetchListener){
        mStrategy = StrategyFactory.createStrategy(UpdateType.MANUAL);
        mStrategy.checkVersion(mVersionFetchListener);
    }

    public static void checkVersionRegularly(VersionFetchListener mVersionFetchListener){
        mStrategy = StrategyFactory.createStrategy(UpdateType.AUTO);
        mStrategy.checkVersion(mVersionFetchListener);
    }
}
