package com.nornedex.comics.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * ROM checks and the system pages where the user grants this app its permissions.
 */
public class RomUtil {

    /**
     * Reads the property ro.yunos.version by reflection on the hidden SystemProperties class; any
     * non-empty value means YunOS, and any reflection failure gives false.
     */
    public static boolean isYunOS() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getDeclaredMethod("get", String.class);
            return !TextUtils.isEmpty(MobileRomInfoUtil.get(get, systemProperties, "ro.yunos.version"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The app's notification page from Android 8, else its details page.
     */
    public static void openNotificationSetting(Activity activity) {
        // Before Android 8 this step is skipped and the details page opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            if (start(activity, intent)) {
                return;
            }
        }
        // Falls back to the details page when the notification page can't be started.
        openPermissionSetting(activity);
    }

    public static void openPermissionSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        if (!start(activity, intent)) {
            // The last fallback; if even the general settings can't start, the result is ignored
            // and nothing opens.
            start(activity, new Intent(Settings.ACTION_SETTINGS));
        }
    }

    private static boolean start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
