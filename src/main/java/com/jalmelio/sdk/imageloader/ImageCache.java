/*
 * Keeps bitmaps in two tiers: a MemoryBitmapCache of decoded bitmaps keyed by URL plus requested
 * size, and a DiskLruCache of raw bytes keyed by an MD5 hash of the URL. getInstance builds the
 * memory tier at once and opens the disk tier on a background thread through DiskInitTask. Each
 * disk read or write first waits on diskCacheLock until initDiskCache has set diskCacheReady. The
 * disk size is chosen from free space when the cache opens. isDiskCacheUsable can start a
 * DiskRecheckTask to reopen the cache when its directory becomes inaccessible.
 */
package com.jalmelio.sdk.imageloader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.jalmelio.sdk.utils.Logger2;
import com.jalmelio.sdk.utils.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageCache {
    /**
     * Share of the VM's maximum heap given to the memory cache; initMemCache shows the arithmetic.
     */
    public static final float MEM_CACHE_FRACTION = 0.125f;
    /**
     * Upper bound on the memory cache in kilobytes, the same unit MemoryBitmapCache uses for entry
     * sizes, so 32768 means 32 MB.
     */
    public static final int MAX_MEM_CACHE_KB = 32 * 1024;

    /**
     * Starting disk cache size in bytes (400 MB), which getDiskCacheSize halves until it fits the
     * free space.
     */
    public static final int MAX_DISK_CACHE_SIZE = 400 * 1024 * 1024;
    public static final int MIN_DISK_SPACE = 10 * 1024 * 1024; // 10MB
    /**
     * Passed to DiskLruCache.open as the app version; that library discards an existing cache
     * whose journal records a different value.
     */
    public static final int DISK_CACHE_APP_VERSION = 2;
    /**
     * Read each time initDiskCache or isDiskCacheUsable runs, so changing it before the background
     * init runs moves the disk cache; the static block points it under external storage.
     */
    public static String cacheDir;

    /**
     * Guards diskCache and diskCacheReady; disk readers and writers wait on it until
     * initialization signals with notifyAll.
     */
    private final Object diskCacheLock = new Object();
    private LruCache<String, Bitmap> memCache;
    /**
     * Set to true by the first initDiskCache and never cleared, so later wait loops pass at once;
     * a recheck is still serialized because it holds the lock.
     */
    private boolean diskCacheReady = false;
    private DiskLruCache diskCache;
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed object.
     */
    private static volatile ImageCache instance;

    static {
        cacheDir = Environment.getExternalStorageDirectory().toString() + "/appvendor/picture/pic/";
    }

    /**
     * Lazily creates the single instance; the inner null check stops two threads that both saw
     * null from each building one.
     */
    public static ImageCache getInstance() {
        if (instance == null) {
            synchronized (ImageCache.class) {
                if (instance == null) {
                    instance = new ImageCache();
                }
            }
        }

        return instance;
    }

    /**
     * The memory tier is usable when the constructor returns, while the disk tier opens on its own
     * thread so construction does not block on file I/O.
     */
    private ImageCache() {
        initMemCache();
        new Thread(new DiskInitTask(this)).start();
    }

    private void initMemCache() {
        Logger2.log("initMemCache");
        // Heap limit in bytes times 0.125, divided by 1024 to get kilobytes: a 64 MB heap
        // (67108864 bytes) gives 8192 KB, while a 512 MB heap gives 65536, which the cap below
        // cuts to 32768.
        int cacheSize = Math.round(MEM_CACHE_FRACTION * Runtime.getRuntime().maxMemory() / 1024);
        if (cacheSize > MAX_MEM_CACHE_KB) {
            cacheSize = MAX_MEM_CACHE_KB;
        }
        memCache = new MemoryBitmapCache(this, cacheSize);
    }

    /**
     * With isRecheck false an already open cache is kept as is; with true the current cache is
     * closed and reopened. Either way it ends by marking the disk tier ready and waking waiting
     * threads, even when opening failed and diskCache is null.
     */
    void initDiskCache(boolean isRecheck) {
        Logger2.log("initDiskCache");
        synchronized (diskCacheLock) {
            if ((diskCache == null || diskCache.isClosed())
                    || isRecheck) {
                try {
                    // A close failure is only logged; the cache is reopened below regardless.
                    if (diskCache != null && isRecheck) {
                        diskCache.close();
                    }
                } catch (IOException e) {
                    Logger2.log("mDiskLruCache delete=" + e);
                }

                File diskCacheDir = new File(cacheDir);
                if (!diskCacheDir.exists()) {
                    Logger2.log("mkdirs for diskcache");
                    // The return value is ignored; if creation fails, the space check or the open
                    // below fails and diskCache ends up null.
                    diskCacheDir.mkdirs();
                }

                long diskCacheSize = getDiskCacheSize(diskCacheDir);
                Logger2.log("initDiskCache diskCacheSize ＝ " + diskCacheSize);

                // With -1, nothing is opened and diskCache is set to null.
                if (diskCacheSize > 0) {
                    try {
                        // One value per entry (the third argument), matching the index 0 used by
                        // every edit and snapshot below.
                        diskCache = DiskLruCache.open(diskCacheDir,
                                DISK_CACHE_APP_VERSION, 1, diskCacheSize);
                    } catch (IOException e) {
                        diskCache = null;
                        Logger2.logError(e);
                    }
                } else {
                    diskCache = null;
                    Logger2.logWarn("disk space not enough! space = " + NetworkUtils.getAvailableSpace(diskCacheDir));
                }
            }

            // Set outside the open branch so waiters are released on every path, including
            // failure; without the notifyAll they would wait forever.
            diskCacheReady = true;
            diskCacheLock.notifyAll();
        }
    }

    /**
     * Reports true only when a cache is open and its directory still exists and is readable and
     * writable. If the directory fails a check, it starts a DiskRecheckTask thread and returns
     * false, and each such call starts another thread. A null diskCache returns false without a
     * recheck.
     */
    boolean isDiskCacheUsable() {
        if (diskCache != null) {
            File diskCacheDir = new File(cacheDir);

            if (!diskCacheDir.exists() || !diskCacheDir.canRead() || !diskCacheDir.canWrite()) {
                Thread task = new Thread(new DiskRecheckTask(this));
                task.start();
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * An empty or null URL or a null bitmap is silently ignored.
     */
    void addBitmapToMemCache(Bitmap bitmap, String url, int reqWidth, int reqHeight) {
        Logger2.log("addBitmapToMemCache url = " + url + " width = " + reqWidth + " height = " + reqHeight);
        if (!TextUtils.isEmpty(url) && bitmap != null
                && memCache != null) {
            // The key includes the requested size, so one URL decoded at two sizes occupies two
            // entries.
            memCache.put(buildMemCacheKey(url, reqWidth, reqHeight), bitmap);
        }
    }

    Bitmap getBitmapFromMemCache(String url, int reqWidth, int reqHeight) {
        Logger2.log("getBitmapFromMemCache url = " + url + " width = " + reqWidth + " height = " + reqHeight);
        Bitmap bitmap = null;
        // Returns null on a miss; a bitmap cached for the same URL at another size does not match.
        String key = buildMemCacheKey(url, reqWidth, reqHeight);
        if (memCache != null) {
            bitmap = memCache.get(key);
        }
        return bitmap;
    }

    /**
     * Copies the whole source stream into the entry for the hashed URL while holding
     * diskCacheLock, so disk reads block until the write ends. If the cache is null after init,
     * nothing is written and src is left open.
     */
    void addStreamToDiskCache(String url, InputStream src) {
        Logger2.log("addStreamToDiskCache url = " + url);
        synchronized (diskCacheLock) {
            while (!diskCacheReady) {
                try {
                    // An interrupt is logged and the loop waits again, so the thread never
                    // proceeds before the cache is ready; the interrupt status is not restored.
                    diskCacheLock.wait();
                } catch (InterruptedException e) {
                    Logger2.logError(e);
                }
            }

            if (diskCache != null) {
                final String key = hashKey(url);
                InputStream in = null;
                OutputStream out = null;
                DiskLruCache.Editor editor = null;
                try {
                    // DiskLruCache returns null here while another edit on the same key is open,
                    // and then the write is skipped.
                    editor = diskCache.edit(key);
                    if (editor != null) {
                        in = new BufferedInputStream(src);
                        out = new BufferedOutputStream(editor.newOutputStream(0));

                        int b;
                        // Byte-at-a-time copy; the buffered wrappers keep this from becoming one
                        // system call per byte.
                        while ((b = in.read()) != -1) {
                            out.write(b);
                        }
                        out.flush();
                        // Only a committed edit becomes visible to get; on a failure the abort
                        // below drops the partial file.
                        editor.commit();
                    }
                } catch (Exception e) {
                    Logger2.logError(e);
                    if (editor != null) {
                        try {
                            editor.abort();
                        } catch (Exception ignored) {
                        }
                    }
                } finally {
                    try {
                        if (null != in) {
                            // Closing the buffered wrapper also closes src, so the caller's stream
                            // is closed whenever an edit was obtained.
                            in.close();
                        }
                        if (null != out) {
                            out.close();
                        }
                    } catch (IOException e) {
                        Logger2.logError(e);
                    }
                }
            }
        }
    }

    /**
     * Decodes the cached bytes for the URL toward reqWidth by reqHeight; returns null when the
     * cache is missing, has no entry, or an I/O error occurs.
     */
    Bitmap getBitmapFromDiskCache(String url, int reqWidth, int reqHeight) {
        Logger2.log("getBitmapFromDiskCache url = " + url + " width = " + reqWidth + " height = " + reqHeight);
        final String key = hashKey(url);
        InputStream inputStream = null;
        Bitmap bitmap = null;
        synchronized (diskCacheLock) {
            while (!diskCacheReady) {
                try {
                    diskCacheLock.wait();
                } catch (InterruptedException e) {
                    Logger2.logError(e);
                }
            }

            if (diskCache != null) {
                try {
                    final DiskLruCache.Snapshot snapshot = diskCache.get(key);
                    if (snapshot != null) {
                        inputStream = snapshot.getInputStream(0);
                        if (inputStream != null) {
                            // The cast relies on DiskLruCache snapshot streams being
                            // FileInputStream so the decoder can be given the file descriptor.
                            bitmap = ImageDecoder.decodeFileDescriptor(
                                    ((FileInputStream) inputStream).getFD(), reqWidth, reqHeight);
                        }
                    }
                } catch (IOException e) {
                    Logger2.logError(e);
                } finally {
                    if (null != inputStream) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Logger2.logError(e);
                        }
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Reads the whole entry into a byte array and hands it to Movie.decodeByteArray, for animated
     * content; returns null on a miss, an unopened cache, or an I/O error.
     */
    Movie getMovieFromDiskCache(String url) {
        Logger2.log("getMovieFromDiskCache url = " + url);
        final String key = hashKey(url);
        InputStream inputStream = null;
        Movie movie = null;
        synchronized (diskCacheLock) {
            while (!diskCacheReady) {
                try {
                    diskCacheLock.wait();
                } catch (InterruptedException e) {
                    Logger2.logError(e);
                }
            }

            if (diskCache != null) {
                try {
                    final DiskLruCache.Snapshot snapshot = diskCache.get(key);
                    if (snapshot != null) {
                        inputStream = snapshot.getInputStream(0);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        int i = inputStream.read();
                        while (i != -1) {
                            baos.write(i);
                            i = inputStream.read();
                        }
                        byte[] bytes = baos.toByteArray();
                        baos.close();
                        if (bytes != null) {
                            movie = Movie.decodeByteArray(bytes, 0, bytes.length);
                        }
                    }
                } catch (IOException e) {
                    Logger2.logError(e);
                } finally {
                    if (null != inputStream) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Logger2.logError(e);
                        }
                    }
                }
            }
        }
        return movie;
    }

    /**
     * Same lookup as getBitmapFromDiskCache, but the entry stream goes to
     * ImageDecoder.decodeStream with the fixed name "preview.png" and no size; reqWidth and
     * reqHeight only appear in the log.
     */
    Bitmap getBitmapFromZipDiskCache(String url, int reqWidth, int reqHeight) {
        Logger2.log("getBitmapFromZipDiskCache url = " + url + " width = " + reqWidth + " height = " + reqHeight);
        final String key = hashKey(url);
        InputStream inputStream = null;
        Bitmap bitmap = null;
        synchronized (diskCacheLock) {
            while (!diskCacheReady) {
                try {
                    diskCacheLock.wait();
                } catch (InterruptedException e) {
                    Logger2.logError(e);
                }
            }

            if (diskCache != null) {
                try {
                    final DiskLruCache.Snapshot snapshot = diskCache.get(key);
                    if (snapshot != null) {
                        inputStream = snapshot.getInputStream(0);
                        if (inputStream != null) {
                            bitmap = ImageDecoder.decodeStream((FileInputStream) inputStream, "preview.png");
                        }
                    }
                } catch (IOException e) {
                    Logger2.logError(e);
                } finally {
                    if (null != inputStream) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Logger2.logError(e);
                        }
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns the entry's open stream without closing it, so the caller owns it, must close it,
     * and reads it after diskCacheLock is released. Null on a miss, an unopened cache, or an I/O
     * error.
     */
    FileInputStream getZipInputStream(String url) {
        Logger2.log("getZipInputStream url = " + url);
        final String key = hashKey(url);
        FileInputStream fileStream = null;
        synchronized (diskCacheLock) {
            while (!diskCacheReady) {
                try {
                    diskCacheLock.wait();
                } catch (InterruptedException e) {
                    Logger2.logError(e);
                }
            }

            if (diskCache != null) {
                try {
                    final DiskLruCache.Snapshot snapshot = diskCache.get(key);
                    if (snapshot != null) {
                        InputStream inputStream = snapshot.getInputStream(0);
                        if (inputStream != null) {
                            fileStream = (FileInputStream) inputStream;
                        }
                    }
                } catch (IOException e) {
                    Logger2.logError(e);
                }
            }
        }
        return fileStream;
    }

    // Halves the maximum size until it fits the available space; -1 when too little space is left.
    private long getDiskCacheSize(File dir) {
        // Example: with 150 MB free the loop tries 400 and 200 MB and stops at 100 MB; with
        // exactly 10 MB free it halves six times to 6.25 MB.
        long size;
        long availableSpace = NetworkUtils.getAvailableSpace(dir);
        if (availableSpace < MIN_DISK_SPACE) {
            size = -1;
        } else {
            for (size = MAX_DISK_CACHE_SIZE; size > availableSpace; size /= 2)
                ;
        }
        return size;
    }

    /**
     * For "a.png" at 100 by 200 this yields "a.png#W100#H200".
     */
    private String buildMemCacheKey(String url, int reqWidth, int reqHeight) {
        return url + "#W" + reqWidth + "#H" + reqHeight;
    }

    /**
     * MD5 of the key's bytes in the platform default charset, as 32 lowercase hex characters, a
     * name made only of characters DiskLruCache accepts in keys. If MD5 is unavailable the decimal
     * String.hashCode is used, which can be negative. A null key throws NullPointerException.
     */
    public static String hashKey(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private static String bytesToHex(byte[] bytes) {
        final StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking turns a negative byte into 0 to 255, so -1 becomes "ff"; a value below 16
            // such as 10 gives "a", padded to "0a" so each byte takes two characters.
            final String hex = Integer.toHexString(0xFF & b);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    @SuppressLint("NewApi")
    static int getBitmapSize(Bitmap bitmap) {
        if (NetworkUtils.isLegacyApi()) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        } else if (NetworkUtils.isKitKatOrLater()) {
            return bitmap.getByteCount();
        } else {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    }

    /**
     * Empties only the memory tier; disk entries stay.
     */
    public void clearMemCache() {
        if (memCache != null) {
            memCache.evictAll();
        }
    }
}
