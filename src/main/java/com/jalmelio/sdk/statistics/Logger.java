/*
 * Debug logging that writes to Logcat only while StatisticsConfig reports logging switched on.
 */
package com.jalmelio.sdk.statistics;

import android.util.Log;

/**
 * 统计日志，仅在 StatisticsConfig.enableLog(true) 后输出
 */
public class Logger {
    public static void d(String tag, String msg) {
        if (StatisticsConfig.isShowLog()) {
            Log.d(tag, msg);
        }
    }
}
