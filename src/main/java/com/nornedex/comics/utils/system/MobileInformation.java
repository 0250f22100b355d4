package com.nornedex.comics.utils.system;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.google.gson.Gson;
import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.R;
import com.nornedex.comics.mine.feedback.MXAppInfoUtils;
import com.nornedex.comics.utils.MobileRomInfoUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device and app facts sent with every API request (toString, as JSON). Read once per
 * process, so the imei, random when the device has none, stays the same for every request.
 */
public class MobileInformation {
    private static MobileInformation sInstance;

    private final String mImei;
    private final String mJson;

    private MobileInformation(Context context) {
        mImei = MobileRomInfoUtil.getIMEI(context);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("imei", mImei);
        map.put("model", Build.MODEL);
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("androidsdk", Build.VERSION.SDK_INT);
        map.put("ver", MXAppInfoUtils.getAppVersionName(context));
        map.put("vcode", MXAppInfoUtils.getAppVersionCode(context));
        map.put("channel", context.getString(R.string.t_market_theme_manager_child));
        mJson = new Gson().toJson(map);
    }

    public static synchronized MobileInformation getInstance() {
        if (sInstance == null) {
            sInstance = new MobileInformation(ComicsApplication.getInstance());
        }
        return sInstance;
    }

    public String getImei() {
        return mImei;
    }

    /**
     * The Wi-Fi MAC address, or "" when it can't be read.
     */
    public static String getMobileMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        return mJson;
    }
}
