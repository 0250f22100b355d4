/*
 * Collects the app version, distribution channel and device id once, in the constructor, and
 * reports them through getters or as a JSON string.
 */
package com.jalmelio.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalmelio.Config;

import java.util.HashMap;
import java.util.Map;

public class MobileInfo {

    private String mDeviceId = "";
    private String mChannel = "";
    private int mVersionCode = 0;
    private String mVersionName = "";

    public MobileInfo() {
        Context context = Config.getContext();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            mVersionCode = pi.versionCode;
            mVersionName = pi.versionName;
            // The channel comes from the manifest meta-data key CHANNEL; missing meta-data or an
            // empty value becomes "default".
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            mChannel = ai.metaData != null ? ai.metaData.getString("CHANNEL") : null;
            if (TextUtils.isEmpty(mChannel)) {
                mChannel = "default";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TelephonyManager tm = (TelephonyManager) Config.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        try{
            mDeviceId = tm.getDeviceId();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getJsonSummary() {
        // Builds a flat JSON object with keys channel, ver, vcode (a number) and imei; the HashMap
        // gives no fixed key order.
        Map<String, Object> map = new HashMap<>();
        map.put("channel", mChannel);
        map.put("ver", mVersionName);
        map.put("vcode", mVersionCode);
        map.put("imei", mDeviceId);
        return new Gson().toJson(map);
    }
}
