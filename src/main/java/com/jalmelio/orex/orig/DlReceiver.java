/*
 * Broadcast receiver that tracks one app download for an AdInfo, turning status codes from
 * callback broadcasts into the ad's appInfo status and progress fields. It unregisters itself on a
 * broadcast with another action or for another package, and also once status code 5, 6 or 7
 * arrives.
 */
package com.jalmelio.orex.orig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalmelio.orex.gold.activity.model.AdInfo;

public class DlReceiver extends BroadcastReceiver {
    AdInfo downloadTask;

    public DlReceiver(AdInfo task) {
        downloadTask = task;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Any broadcast with a different action removes this receiver, so it handles only the
            // one callback action.
            if (downloadTask == null && context != null || !"com.jalmelio.sdk.modload.CALLBACK".equals(intent.getAction())) {
                context.unregisterReceiver(this);
                return;
            }
            intent.getStringExtra("id");
            String pkg = intent.getStringExtra("package");
            intent.getStringExtra("url");
            long progress = intent.getLongExtra("progress", 0L);
            long size = intent.getLongExtra("size", 0L);
            int code = intent.getIntExtra("status", 0);
            // A missing package on either side, or a mismatch, also unregisters; the receiver
            // follows a single package.
            if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(downloadTask.appInfo.packageName) || !pkg.equals(downloadTask.appInfo.packageName)) {
                context.unregisterReceiver(this);
                return;
            }
            // Codes outside 1 to 7, including the default 0 when the status extra is absent, leave
            // the state unchanged and keep the receiver registered.
            switch (code) {
                case 1:
                    downloadTask.appInfo.status = 4;
                    break;
                case 2:
                    int v = 0;
                    if (size > 0) {
                        // Percent of bytes done: progress 250 of size 1000 gives 250 * 100 / 1000
                        // = 25; multiplying before dividing keeps integer division from rounding
                        // to 0, and a size of 0 leaves 0.
                        v = (int) (progress * 100 / size);
                    }
                    downloadTask.appInfo.progress = v;
                    downloadTask.appInfo.status = 4;
                    break;
                case 3:
                    downloadTask.appInfo.status = 32;
                    break;
                case 4:
                    downloadTask.appInfo.status = 32;
                    break;
                case 5:
                    downloadTask.appInfo.progress = 100;
                    downloadTask.appInfo.status = 8;
                    context.unregisterReceiver(this);
                    break;
                case 6:
                    downloadTask.appInfo.status = 16;
                    context.unregisterReceiver(this);
                    break;
                case 7:
                    downloadTask.appInfo.status = 16;
                    context.unregisterReceiver(this);
                    break;
            }
        } catch (Exception e) {
            // Exceptions raised while reading the intent or unregistering are only printed.
            e.printStackTrace();
        }
    }
}
