/*
 * Holds the statistics settings as static fields shared by the whole process: the application
 * context, the debug and log switches, the cache report thresholds, a custom ROM name, and the
 * preference file and key used for first-launch counting. getEventUrl and getModelUrl pick the
 * debug or online address from isDebug and pass it through Config.server, so enableDebug changes
 * which endpoint later calls use. setContext has to run before any code that reads getContext,
 * such as the database helper.
 */
package com.jalmelio.sdk.statistics;

import android.content.Context;

import com.jalmelio.Config;

/**
 * 统计配置类
 */

public class StatisticsConfig {
    // 统计上线环境URL
    public static final String EVENT_ALC_URL = "http://collect.example/collect/";
    // 统计测试环境URL
    public static final String EVENT_ALC_URL_DEBUG = "http://collect-debug.example/collect/v1/";

    // 模块日志 ONLINE URL
    public static final String MODEL_ALC_URL = "http://collect.example/collect/";
    // 模块日志 DEBUG URL
    public static final String MODEL_ALC_URL_DEBUG = "http://collect-test.example/collect/?env=test";


    // 是否调试状态
    private static boolean isDebug = false;
    // Application Context
    private static Context context;
    // 是否显示日志
    private static boolean isShowLog = false;
    // 缓存数据上报最小条数，默认10条
    private static int cacheReportSize = 10;
    // 自定义ROM(默认：unknown)
    private static String customRom = "unknown";
    // 缓存数据上报最小间隔
    private static int cacheReportInterval = 10 * 60 * 1000;
    // 首次安装进入桌面统计所用的偏好设置
    private static String installPreferencesPath = "jalmelio.launcher.hiderecommand.preferences";
    private static String installPreferencesKey = "firstintolauncher";

    public static boolean isDebug() {
        return isDebug;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The context is stored statically and read by the StatisticsDBHelper constructor, so it must
     * be set before that helper is created.
     */
    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * 启用调试状态
     */
    public static void enableDebug(boolean enable) {
        isDebug = enable;
    }

    public static void enableLog(boolean enable) {
        isShowLog = enable;
    }

    public static boolean isShowLog() {
        return isShowLog;
    }

    /**
     * 自定义ROM。主要用于在部分定制化系统中，获取ROM类型时不能得到正确的系统类型，需要自定义
     */
    public static void setCustomRom(String customROM) {
        customRom = customROM;
    }

    public static String getCustomRom() {
        return customRom;
    }

    /**
     * Any int is accepted, including zero or negative values.
     */
    public static void setCacheReportSize(int size) {
        cacheReportSize = size;
    }

    public static int getCacheReportSize() {
        return cacheReportSize;
    }

    /**
     * The field's default is 10 * 60 * 1000 = 600000, which is ten minutes if counted in
     * milliseconds; the new value is stored without a range check.
     */
    public static void setCacheReportInterval(int interval) {
        cacheReportInterval = interval;
    }

    public static int getCacheReportInterval() {
        return cacheReportInterval;
    }

    /**
     * Path and key are replaced together, so the pair always names one preference entry.
     */
    public static void setInstallPreference(String path, String key) {
        installPreferencesPath = path;
        installPreferencesKey = key;
    }

    public static String getInstallPreferencesPath() {
        return installPreferencesPath;
    }

    public static String getInstallPreferencesKey() {
        return installPreferencesKey;
    }

    /**
     * 获取事件URL
     */
    public static String getEventUrl() {
        // The address is chosen on each call, so toggling debug takes effect for the next URL
        // requested.
        return Config.server(isDebug ? EVENT_ALC_URL_DEBUG : EVENT_ALC_URL);
    }

    /**
     * 获取模块URL
     */
    public static String getModelUrl() {
        return Config.server(isDebug ? MODEL_ALC_URL_DEBUG : MODEL_ALC_URL);
    }

}
