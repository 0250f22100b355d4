package com.jalmelio.sdk.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

/**
 * Where the new version of a package is downloaded: &lt;external storage&gt;/appvendor/apk/&lt;pkg&gt;/.
 * The downloader writes name.apk.tmp and renames it when complete, so every *.apk here is whole.
 */
public class ApkDirectory {
    private final File mDir;

    /** Creates the directory if it is missing. */
    public ApkDirectory(String pkg) {
        mDir = new File(Environment.getExternalStorageDirectory(), "appvendor/apk/" + pkg);
        mDir.mkdirs();
    }

    public boolean exists() {
        return mDir.isDirectory();
    }

    public void deleteFiles() {
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public String getAbsolutePath() {
        return mDir.getAbsolutePath();
    }

    /**
     * A downloaded APK of pkg newer than the installed one, or "" when there is none (then
     * the update downloads it).
     */
    public static String getApkPath(String pkg) {
        File[] files = new ApkDirectory(pkg).mDir.listFiles();
        if (files == null) {
            return "";
        }
        PackageManager pm = UpdateConfig.sContext.getPackageManager();
        for (File file : files) {
            if (!file.getName().endsWith(".apk")) {
                continue;
            }
            try {
                PackageInfo apk = pm.getPackageArchiveInfo(file.getPath(), 0);
                if (apk != null && pkg.equals(apk.packageName)
                        && apk.versionCode > pm.getPackageInfo(pkg, 0).versionCode) {
                    return file.getAbsolutePath();
                }
            } catch (Exception e) {
                UpdateLog.e("getApkPath:" + e);
            }
        }
        return "";
    }
}
