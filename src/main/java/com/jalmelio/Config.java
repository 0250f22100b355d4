package com.jalmelio;

import android.app.Application;
import android.content.Context;

public class Config {

    public static final String SP_ACCOUNT = "mx_account";

    public static boolean DEBUG = false; //是否调试模式
    private static final String URL_BASE = "https://passport.example/";
    private static final String URL_BASE_DEBUG = "http://passport.test.example/";


    private static Application      sContext;

    /**
     * getContext() returns null until this runs. The token and device-info code both read
     * preferences and package data through it.
     */
    public static void setContext(Application context){
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    /**
     * Chosen on each call, so setDebug() affects the next URL requested.
     */
    public static String getBaseUrl() {
        return server(DEBUG ? URL_BASE_DEBUG : URL_BASE);
    }

    /**
     * The setting "comics.server" (a system property such as http://127.0.0.1:8080) points every
     * server URL of the app and its libraries at that server; unset, the URL stays as given.
     */
    public static String server(String url) {
        String server = System.getProperty("comics.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^https?://[^/]+", server.replaceFirst("/$", ""));
    }
}
