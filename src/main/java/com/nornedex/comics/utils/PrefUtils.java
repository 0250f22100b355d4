/*
 * Wraps the app's SharedPreferences in typed static getters and setters. Every typed accessor
 * opens the single comics_pref file from the application instance, so the Context argument they
 * take goes unused and all components see the same store. Setters write with commit, which blocks
 * until the value is saved. getLastTime and setLastTime instead take a preference file name and
 * keep a timestamp in seconds, written with apply.
 */
package com.nornedex.comics.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nornedex.comics.ComicsApplication;

public class PrefUtils {

    /**
     * Name of the file behind all typed accessors; changing it leaves every stored value behind in
     * the old file.
     */
    private static final String COMICS_PREF = "comics_pref";
    //阅读界面 亮度
    public static final String BROWSE_BRIGHTNESS = "browse_brightness";
    public static final String BROWSE_NIGHT_THEME = "browse_night_theme";
    public static final String HISTORY_LOGIN_FIRST_SHOWN = "history_login_first_shown";
    public static final String HISTORY_LOGIN_NOLONGER_TIP = "history_login_nolonger_tip";
    public static final String BALLOT_IS_UPDATE = "ballot_is_update";
    public static final String HOME_SELECTED_POSITION = "home_selected_position";
    /**
     * Apart from CATE_SORT_END_STATE and CATE_SORT_CHARGE_STATE, which are keys, the CATE_SORT_*
     * constants below are values; numbers and booleans appear as text, so they are stored and
     * compared as strings.
     */
    public static final String CATE_SORT = "category_gather_sort";
    public static final String CATE_SORT_NULL = "";
    public static final String CATE_SORT_HOT = "hot";
    public static final String CATE_SORT_UPDATE = "2";
    public static final String CATE_SORT_OVER = "1";
    public static final String CATE_SORT_FREE = "true";
    public static final String CATE_SORT_TOLL = "false";
    public static final String CATE_SORT_END_STATE = "category_end_status";
    public static final String CATE_SORT_CHARGE_STATE = "category_toll_state";
    
    /**
     * Every getter returns the given default when the key is absent; reading a key that was
     * written with another type throws ClassCastException from SharedPreferences.
     */
    public static boolean getBoolean(Context ctx, String key,
                                     boolean defaultValue) {
        SharedPreferences sp = ComicsApplication.getInstance()
                .getSharedPreferences(COMICS_PREF, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context ctx, String key, boolean value) {
        SharedPreferences sp = ComicsApplication.getInstance()
                .getSharedPreferences(COMICS_PREF, Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread, and its success flag is not passed
        // back to the caller.
        sp.edit().putBoolean(key, value).commit();
    }

    public static void setString(Context ctx, String key, String value) {
        SharedPreferences sp = ComicsApplication.getInstance()
                .getSharedPreferences(COMICS_PREF, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    public static String getString(Context ctx, String key, String defaultValue) {
        SharedPreferences sp = ComicsApplication.getInstance()
                .getSharedPreferences(COMICS_PREF, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static void setInt(Context ctx, String key, int value) {
        SharedPreferences sp = ComicsApplication.getInstance()
                .getSharedPreferences(COMICS_PREF, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }

    public static int getInt(Context ctx, String key, int defaultValue) {
        SharedPreferences sp = ComicsApplication.getInstance()
                .getSharedPreferences(COMICS_PREF, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public static void setLong(Context ctx, String key, long value) {
        SharedPreferences sp = ComicsApplication.getInstance()
                .getSharedPreferences(COMICS_PREF, Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).commit();
    }

    public static long getLong(Context ctx, String key, long defaultValue) {
        SharedPreferences sp = ComicsApplication.getInstance()
                .getSharedPreferences(COMICS_PREF, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }
    
    public static long getLastTime(String ctx,String key){
    	// Here the first argument is a preference file name, not a context; the result is 0 until
    	// setLastTime has stored a value under the same file and key.
    	return ComicsApplication.getInstance().getSharedPreferences(ctx, Context.MODE_MULTI_PROCESS).getLong(key, 0);
    }
    
    public static void setLastTime(String ctx,String key){
    	// Stores the current time in whole seconds (milliseconds divided by 1000), so compare it
    	// with seconds; the file is opened with MODE_MULTI_PROCESS, and apply writes
    	// asynchronously, unlike the commit-based setters.
    	ComicsApplication.getInstance().getSharedPreferences(ctx, Context.MODE_MULTI_PROCESS).edit().putLong(key,System.currentTimeMillis()/1000).apply();
    }
    
    /**
     * 带sp的保存键值对
     */
    public static void setFloat(String key, float value) {
        // Takes no Context, unlike the other typed accessors, but uses the same comics_pref file.
        SharedPreferences sp = ComicsApplication.getInstance()
                .getSharedPreferences(COMICS_PREF, Context.MODE_PRIVATE);
        sp.edit().putFloat(key, value).commit();
    }

    /**
     * 获取sp键值对
     */
    public static float getFloat(String key, float defaultValue) {
        SharedPreferences sp = ComicsApplication.getInstance()
                .getSharedPreferences(COMICS_PREF, Context.MODE_PRIVATE);
        return sp.getFloat(key, defaultValue);
    }
}
