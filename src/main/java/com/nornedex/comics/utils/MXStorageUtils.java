/*
 * All three path getters return the same absolute external storage directory. hasExternalStorage
 * is true only for the mounted state, so read-only media (MEDIA_MOUNTED_READ_ONLY) reports false.
 */
package com.nornedex.comics.utils;

import android.os.Environment;

/**
 * External storage paths, without a trailing separator.
 */
public class MXStorageUtils {

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getSDcardAbsolutePath() {
        return getExternalStoragePath();
    }

    public static String getExternalStorageDirectory() {
        return getExternalStoragePath();
    }
}
