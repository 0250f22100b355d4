/*
 * Keeps one notification per download and replaces it on each showNotification call. It shows an
 * ongoing progress bar until the byte counts show the download is complete, then an install prompt
 * that opens the file. A null entity posts nothing.
 */
package com.jalmelio.sdk.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalmelio.downloader.FileEntity;
import com.jalmelio.downloader.MXDownloadClient;

/**
 * The notification of the new version's download: progress while it runs, then "tap to
 * install". One notification per download (FileEntity.notification_id).
 */
public class NotificationManager {
    private static final String CHANNEL = "mx_update";
    private final Context mContext;
    private final android.app.NotificationManager mManager;

    public NotificationManager(Context context) {
        mContext = context;
        mManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, and creating a channel that already exists
        // has no effect, so every new manager can call this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mManager.createNotificationChannel(new NotificationChannel(CHANNEL, "更新",
                    android.app.NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void showNotification(FileEntity entity) {
        if (entity == null) {
            return;
        }
        // The channel-taking builder constructor exists only from API 26; older releases use the
        // one-argument form.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(mContext, CHANNEL) : new Notification.Builder(mContext);
        // A download of unknown size (totalSize 0 or less) never counts as done, however many
        // bytes arrive.
        boolean done = entity.totalSize > 0 && entity.currentSize >= entity.totalSize;
        if (done) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Lets the installer read the content URI that getUriForFile returns for the
            // downloaded file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(MXDownloadClient.getUriForFile(mContext, entity.getFile()), "application/vnd.android.package-archive");
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle(entity.notification_title + " 下载完成")
                    .setContentText("点击安装")
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            // Example: 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25; when the
            // size is unknown the percentage is 0 and the bar is indeterminate.
            int percent = entity.totalSize > 0 ? (int) (entity.currentSize * 100 / entity.totalSize) : 0;
            builder.setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle("正在下载 " + entity.notification_title)
                    .setContentText(percent + "%")
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setProgress(100, percent, entity.totalSize <= 0);
        }
        // Reusing the entity's notification id makes each progress update and the final prompt
        // replace the same notification instead of adding new ones.
        mManager.notify((int) entity.notification_id, builder.build());
    }
}
