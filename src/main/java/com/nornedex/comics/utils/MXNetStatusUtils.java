/*
 * Every query goes through getActiveInfo, which returns null when the connectivity service is
 * missing or the lookup throws, so a failed lookup reads as no network. inNoNetworkStatus only
 * asks whether an active network exists, while isConnectedNetwork and getNetWorkStatus also
 * require it to be connected. A network that is still connecting is therefore neither "no network"
 * nor connected.
 */
package com.nornedex.comics.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state from ConnectivityManager.
 */
public class MXNetStatusUtils {

    public enum NetStatus {
        NONE, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE
    }

    private static NetworkInfo getActiveInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True when there is no network at all.
     */
    public static boolean inNoNetworkStatus(Context context) {
        // An active network that is still connecting counts as present here.
        return getActiveInfo(context) == null;
    }

    public static boolean isConnectedNetwork(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static NetStatus getNetWorkStatus(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return NetStatus.NONE;
        }
        // Wi-Fi is decided by type before the subtype is read; any other connected type falls
        // through to the mobile subtype switch.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetStatus.WIFI;
        }
        // Maps the radio subtype to a generation, so HSPA gives MOBILE_3G and LTE gives MOBILE_4G;
        // any subtype not listed, including 0 for unknown, gives MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NetStatus.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return NetStatus.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetStatus.MOBILE_4G;
            default:
                return NetStatus.MOBILE;
        }
    }
}
