/*
 * Static helpers, one per kind of source: a file descriptor or file path, an entry in a zip, a
 * video frame, raw stream bytes, and a drawable of this app, an installed package or an APK file.
 * Each sampled decoder reads the bounds first with inJustDecodeBounds, turns them into a sample
 * size through calculateInSampleSize, then decodes again with that size. The named-resource
 * helpers first resolve a drawable name to an id and give null when there is none.
 */
package com.jalmelio.sdk.imageloader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.jalmelio.sdk.utils.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Turns the loader's sources into bitmaps. A requested width and height above 0 sample large images
 * down by powers of two while they stay at least that size; 0 keeps the full size.
 */
class ImageDecoder {

    static Bitmap decodeFileDescriptor(FileDescriptor fd, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        // The first pass filled outWidth and outHeight without allocating pixels; the sample size
        // is derived from those.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }

    /**
     * Decodes the entry named entryName of the zip archive in, or returns null when it has none.
     */
    static Bitmap decodeStream(FileInputStream in, String entryName) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        try {
            ZipEntry entry;
            // Entries are walked in order and the first whose name matches exactly is decoded; at
            // that point the zip stream yields only that entry's bytes.
            while ((entry = zip.getNextEntry()) != null) {
                if (entryName.equals(entry.getName())) {
                    return BitmapFactory.decodeStream(zip);
                }
            }
            return null;
        } finally {
            // Closing the ZipInputStream also closes in, so the caller cannot read it afterwards.
            zip.close();
        }
    }

    static byte[] readStreamBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads until end of stream, so the whole content is held in memory at once.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * A frame of the video at url (the cover of a video ad), or null when it can't be read.
     */
    static Bitmap decodeFromUrl(String url) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // An empty header map is passed with the url.
            retriever.setDataSource(url, new HashMap<String, String>());
            // With no time given, the retriever picks a representative frame rather than a set
            // position.
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            Logger2.logException(e);
            return null;
        } finally {
            // Released in finally, after a frame and after a failure alike.
            retriever.release();
        }
    }

    static Bitmap decodeWebpStream(InputStream in) throws IOException {
        // Decoded at full size: this path has no bounds pass or sampling.
        byte[] data = readStreamBytes(in);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The drawable resName of the APK file at apkPath, which need not be installed.
     */
    static Bitmap decodeArchiveThumbnail(Context context, String apkPath, String resName, int reqWidth, int reqHeight) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        // getPackageArchiveInfo leaves the source paths unset; pointing both at the file lets
        // getResourcesForApplication open the archive's resources.
        info.applicationInfo.sourceDir = apkPath;
        info.applicationInfo.publicSourceDir = apkPath;
        try {
            Resources res = pm.getResourcesForApplication(info.applicationInfo);
            return decodeNamedResource(res, info.packageName, resName, reqWidth, reqHeight);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logException(e);
            return null;
        }
    }

    /**
     * The drawable resName of the installed package pkg.
     */
    static Bitmap decodeInstalledPreview(Context context, String pkg, String resName, int reqWidth, int reqHeight) {
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(pkg);
            return decodeNamedResource(res, pkg, resName, reqWidth, reqHeight);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logException(e);
            return null;
        }
    }

    static Bitmap decodeResource(Context context, int resId, int reqWidth, int reqHeight) {
        return decodeSampledResource(context.getResources(), resId, reqWidth, reqHeight);
    }

    private static Bitmap decodeNamedResource(Resources res, String pkg, String resName, int reqWidth, int reqHeight) {
        // getIdentifier returns 0 when the package has no drawable of that name, and the result is
        // then null.
        int id = res.getIdentifier(resName, "drawable", pkg);
        return id == 0 ? null : decodeSampledResource(res, id, reqWidth, reqHeight);
    }

    private static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * E.g. 800×600 for 200×150 gives 4; 0 as either size gives 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Both sides must stay at least the request, so the tighter side decides: 1000×500 for
            // 300×300 fails at 500/2 = 250 and keeps 1.
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }
}
