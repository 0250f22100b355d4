/*
 * reportBaseActive queues one task on ComicsStatisticAgent's single worker, so it returns at once
 * and the task runs after any report tasks queued earlier. The task skips the report when there is
 * no active network. Otherwise it builds a JSON record with the time, app version, network type,
 * SDK level and IP address, and passes it to UploadCrashFile.postInfo with a fresh 8-character
 * random string. Whether the send worked, and any exception, only reaches the verbose debug log.
 */
package com.nornedex.comics.utils.report.base.active;

import com.nornedex.comics.ComicsApplication;
import com.nornedex.comics.mine.feedback.MXAppInfoUtils;
import com.nornedex.comics.utils.MXLog;
import com.nornedex.comics.utils.MXNetStatusUtils;
import com.nornedex.comics.utils.MobileRomInfoUtil;
import com.nornedex.comics.utils.exception.UploadCrashFile;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.utils.report.RandomUtils;

import org.json.JSONObject;

/**
 * 基础活跃上报: one "active" record per start, sent to the collector in the same wire form as a
 * crash report.
 */
public class ActiveContent {
    private static final String TAG = "ActiveContent";

    public void reportBaseActive() {
        final ComicsApplication context = ComicsApplication.getInstance();
        ComicsStatisticAgent.onPostData(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked when the task runs, not when it is queued, so a network lost while
                    // earlier tasks ran still skips the report.
                    if (MXNetStatusUtils.inNoNetworkStatus(context)) {
                        return;
                    }
                    JSONObject content = new JSONObject();
                    content.put("type", "active");
                    content.put("act", "base");
                    // Milliseconds since the epoch at the moment the task runs.
                    content.put("timestamp", System.currentTimeMillis());
                    content.put("ver", MXAppInfoUtils.getAppVersionName(context));
                    content.put("vcode", MXAppInfoUtils.getAppVersionCode(context));
                    content.put("net", MXNetStatusUtils.getNetWorkStatus(context));
                    content.put("androidsdk", android.os.Build.VERSION.SDK_INT);
                    content.put("ipaddr", MobileRomInfoUtil.getMobileIpAddress());
                    // A new random string is drawn for every record, so no two reports share one.
                    boolean sent = UploadCrashFile.postInfo(context, content, RandomUtils.getRandomString(8), 0);
                    MXLog.v(TAG, "reportBaseActive sent = " + sent);
                } catch (Exception e) {
                    MXLog.v(TAG, "reportBaseActive " + e);
                }
            }
        });
    }
}
