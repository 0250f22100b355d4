package com.jalmelio.sdk.update.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * The app and device fields sent with an update check.
 */
public class MobileInfo {
    private String mPackageName;
    private int mVersionCode = 0;
    private String mVersionName = "";

    /** A failed package lookup leaves version code 0 and an empty name. */
    public MobileInfo(Context context) {
        mPackageName = context.getPackageName();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(mPackageName, 0);
            mVersionCode = pi.versionCode;
            mVersionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** pkg, vcode (the installed version code the server compares), ver, sdk. */
    public Map<String, String> getParamsMap() {
        Map<String, String> map = new HashMap<>();
        map.put("pkg", mPackageName);
        map.put("vcode", String.valueOf(mVersionCode));
        map.put("ver", mVersionName);
        map.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        return map;
    }
}
