/*
 * Holds the two sets of reporting credentials in static fields, which MxStatisticsAgent's setters
 * fill and the reporting code reads. Its instance methods read the host app's version name and
 * channel through the context that StatisticsConfig holds.
 */
package com.jalmelio.sdk.statistics;

import android.content.Context;

/**
 * 上报所需的应用信息
 */
public class AppInfo {
    private static String sEventAppid;
    private static String sEventAppkey;
    private static String sEventUrlKey;
    private static String sModelAppid;
    private static String sModelUrlKey;

    /**
     * Package-private, so only code in this package, such as the agent, changes these values;
     * until a setter runs, its getters return null.
     */
    static void setEventAppInfo(String appid, String appkey, String urlKey) {
        sEventAppid = appid;
        sEventAppkey = appkey;
        sEventUrlKey = urlKey;
    }

    static void setModelAppInfo(String appid, String urlKey) {
        sModelAppid = appid;
        sModelUrlKey = urlKey;
    }

    public static String getEventAppid() {
        return sEventAppid;
    }

    public static String getEventAppkey() {
        return sEventAppkey;
    }

    public static String getEventUrlKey() {
        return sEventUrlKey;
    }

    public static String getModelAppid() {
        return sModelAppid;
    }

    public static String getModelUrlKey() {
        return sModelUrlKey;
    }

    public String getVersionName() {
        Context context = StatisticsConfig.getContext();
        // Any exception while looking up the package info yields an empty string instead.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 渠道：宿主应用的字符串资源 t_market_theme_manager_child（没有则为空）
     */
    public String getChild() {
        Context context = StatisticsConfig.getContext();
        // getIdentifier returns 0 when the host app has no such string resource, which maps to an
        // empty channel.
        int id = context.getResources().getIdentifier("t_market_theme_manager_child", "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
