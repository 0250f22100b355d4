/*
 * Static entry point that initializes the SdkManager singleton with the config from a
 * ConfigBuilder and can turn on log output afterwards.
 */
package com.jalmelio.orex.open;

import android.content.Context;

import com.jalmelio.orex.core.SdkManager;

public class GoldMine {
    /**
     * init gold sdk
     *
     * @param context context
     * @param builder ConfigBuilder
     */
    public static void init(Context context, ConfigBuilder builder) {
        // Both arguments are required; a missing one throws a RuntimeException before SdkManager
        // is touched.
        if (context == null || builder == null) {
            throw new RuntimeException("please set context info and ConfigBuilder in GoldMine init...");
        }
        SdkManager.getInstance().init(context, builder.build());
    }

    /**
     * 广告sdk测试模式
     */
    private static void setDebug() {
        SdkManager.getInstance().setDebug();
    }

    /**
     * 设置广告sdk日志输出
     */
    public static void setWithLog() {
        // Writes into the config SdkManager currently holds, not into any ConfigBuilder.
        SdkManager.getInstance().getConfig().setWithLog(true);
    }
}
