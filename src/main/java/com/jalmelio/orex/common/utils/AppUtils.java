package com.jalmelio.orex.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalmelio.orex.core.SdkManager;

import java.lang.reflect.Field;

/**
 * Logging of the ad library: log() only when the config asks for logs, logDebug() only in debug
 * mode, logError() always. Also the keyboard and intent helpers of the in-app browser.
 */
public class AppUtils {
    static final String TAG = "orex";

    public static void log(String msg) {
        if (SdkManager.getInstance().getConfig().isWithLog()) {
            Log.i(TAG, msg);
        }
    }

    public static void logDebug(String msg) {
        if (SdkManager.getInstance().isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Hides the keyboard of the activity's focused view; other contexts have none to hide. */
    public static void hideKeyboard(Context context) {
        if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
            hideKeyboard(context, ((Activity) context).getCurrentFocus());
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Whether some activity can take the intent. */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Called when a screen is destroyed: drops the input method manager's references to that
     * screen's views, which would otherwise keep the activity in memory.
     */
    public static void release(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                if (view instanceof View && ((View) view).getContext() == context) {
                    field.set(imm, null);
                }
            } catch (Exception e) {
                // the field is not there on this Android version
            }
        }
    }
}
