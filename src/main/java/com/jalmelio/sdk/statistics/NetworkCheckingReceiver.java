/*
 * Asks ReportIntentService to send the offline events whenever this receiver gets a broadcast
 * while the active network is connected. start and stop switch the receiver component on and off
 * in the package manager, so it only reacts while it is enabled.
 */
package com.jalmelio.sdk.statistics;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络监听：有离线数据时启用（start），网络恢复后触发离线数据上报；离线数据清空后停用（stop）
 */
public class NetworkCheckingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network gives null, and nothing is sent.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            Intent report = new Intent(context, ReportIntentService.class);
            report.setAction(ReportIntentService.ACTION_REPORT_OFFLINE);
            context.startService(report);
        }
    }

    public void start() {
        setEnabled(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public void stop() {
        setEnabled(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    /**
     * DONT_KILL_APP keeps the process alive while the setting changes; on an error it is only
     * logged, and the receiver keeps its earlier state.
     */
    private void setEnabled(int state) {
        Context context = StatisticsConfig.getContext();
        try {
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(context, NetworkCheckingReceiver.class), state, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            Logger.d("mx_statistics_event", "NetworkCheckingReceiver.setEnabled() " + e);
        }
    }
}
