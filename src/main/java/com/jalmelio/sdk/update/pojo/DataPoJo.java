/*
 * Holds one update record parsed from the server response and acts on it. saveVersion keeps the
 * highest version code seen in preferences. download prepares the package's APK directory, builds
 * a FileEntity keyed by the md5 and hands it to the downloader client. The callback stores the
 * FileEntity it receives and uses it to show progress notifications when asked.
 * UpdateConfig.sContext must be set before either method runs.
 */
package com.jalmelio.sdk.update.pojo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.jalmelio.downloader.Callback;
import com.jalmelio.downloader.FileEntity;
import com.jalmelio.downloader.MXDownloadClient;
import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.downloader.entity.NotificationType;
import com.jalmelio.sdk.update.ApkDirectory;
import com.jalmelio.sdk.update.NotificationManager;
import com.jalmelio.sdk.update.UpdateConfig;
import com.jalmelio.sdk.update.UpdateLog;
import com.jalmelio.sdk.update.UpdatePreferences;

public class DataPoJo {
    public long ctime;
    public String file;
    public String md5;
    public String notification;
    public String sdk_type;
    public String type;
    public String url;
    public boolean third;
    public int version_code;
    public String version_name;
    public String markets;

    public boolean isForceUpdate(){
        return "force".equals(sdk_type);
    }

    public void saveVersion() {
        // Only ever raises the stored value: with 12 stored, a record with 15 saves 15, while a
        // record with 10 leaves 12.
        if (version_code > UpdatePreferences.getLatestVersion(UpdateConfig.sContext)) {
            UpdatePreferences.saveLatestVersion(UpdateConfig.sContext, version_code);
        }
    }

    public void download(final boolean isShowNotification) {
        try {
            UpdateLog.e("downloadNewVersion");
            final String pkg = UpdateConfig.sContext.getPackageName();
            ApkDirectory apkDirectory = new ApkDirectory(pkg);
            // If the APK directory does not exist, the download is skipped without any log or
            // callback.
            if (!apkDirectory.exists())
                return;
            apkDirectory.deleteFiles();
            final FileEntity entity = new FileEntity();
            // The md5 from the server doubles as the download id.
            entity.id = md5;
            entity.url = url;
            entity.packageName = pkg;
            // Title and id are set only when notifications are wanted; otherwise the FileEntity
            // keeps its own defaults for them.
            if (isShowNotification){
                entity.notification_title = getAppName(UpdateConfig.sContext);
                // The current time in milliseconds serves as the notification id.
                entity.notification_id = System.currentTimeMillis();
            }
            // Progress is shown by the callback below through NotificationManager, separately from
            // this notificationType setting.
            entity.notificationType = NotificationType.NO;
            entity.coverDownload = true;
            entity.downType = DownType.AD;
            entity.targetFolder = apkDirectory.getAbsolutePath();
            entity.name = file;
            entity.extension = "apk";
            entity.autoOpen = true;  //是否自动启动
            entity.needToast=false;
            final MXDownloadClient client = MXDownloadClient.getInstance();
            client.download(entity, new Callback.Stub() {
                // Filled in by onData and passed to the notification on each progress event.
                FileEntity fileEntity;
                NotificationManager mNotifyManager =new NotificationManager(UpdateConfig.sContext);
                @Override
                public void onPending() throws RemoteException {

                }

                @Override
                public void onStart() throws RemoteException {

                }

                @Override
                public void onData(FileEntity data) throws RemoteException {
                    fileEntity=data;
                }

                @Override
                public void onProgress(long current, long total) throws RemoteException {
                    // Redraws the notification on every progress event, but only when the caller
                    // asked for notifications.
                    if (isShowNotification)
                        mNotifyManager.showNotification(fileEntity);
                }

                @Override
                public void onPause() throws RemoteException {

                }

                @Override
                public void onStop() throws RemoteException {

                }

                @Override
                public void onSuccess() throws RemoteException {
                    UpdateLog.e("downloadNewVersion onSuccess");
                }

                @Override
                public void onFail(String message) throws RemoteException {
                    UpdateLog.e("onFail s=" + message);

                }
            });
        } catch (Exception ex) {
            // Any exception during setup is logged and the download abandoned; the caller is not
            // told.
            UpdateLog.e("downloadNewVersion:" + ex.toString());
            return;
        }
    }

    /**
     * Reads the app label for the current package from PackageManager; an empty label is returned
     * as an empty string.
     */
    public static String getAppName(Context context) {
        PackageManager localPackageManager = null;
        ApplicationInfo info = null;
        try {
            localPackageManager = context.getPackageManager();
            info = localPackageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException x) {
        }
        String str = (String) localPackageManager.getApplicationLabel(info);
        if (TextUtils.isEmpty(str))
            str = "";
        return str;
    }
}
