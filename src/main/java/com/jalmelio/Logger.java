/*
 * Gates Log.d on Config.isDebug; callers still build the message string even when debug is off.
 */
package com.jalmelio;

import android.util.Log;

/**
 * 开发包的调试日志，只在调试模式（{@link Config#isDebug()}）下输出。
 */
public class Logger {

    public static void d(String tag, String msg) {
        if (Config.isDebug()) {
            Log.d(tag, msg);
        }
    }
}
