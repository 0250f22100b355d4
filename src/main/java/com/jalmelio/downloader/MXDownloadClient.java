/*
 * Runs each FileEntity download on one worker thread, so requests queue in call order. Every
 * Callback call is posted to the main looper through post, which catches RemoteException. run
 * streams the URL into a .tmp file, updating the entity's sizes and sending throttled progress,
 * then moves the file to its final name. finish and the failure branch add the toast and the
 * optional open. init must run before any download that toasts or auto-opens, because those use
 * the static context.
 */
package com.jalmelio.downloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files one after another on a background thread and reports each through its
 * Callback on the main thread. The file is written as name.extension.tmp and renamed when
 * complete, so a file under its final name is always whole.
 */
public class MXDownloadClient {
    /**
     * Application context from init, so the static field does not hold an activity; toasts and
     * open read it.
     */
    public static Context mContext;
    private static MXDownloadClient sInstance;

    private static final int TIMEOUT = 15000;
    /**
     * A single thread: downloads never overlap, and a second one waits until the first returns.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Every callback and toast is posted here, so callers may touch views from Callback.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Lets post take Callback methods, which declare RemoteException, as lambdas.
     */
    private interface Report {
        void run() throws RemoteException;
    }

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized MXDownloadClient getInstance() {
        if (sInstance == null) {
            sInstance = new MXDownloadClient();
        }
        return sInstance;
    }

    /**
     * onPending is posted before the task is queued, so the main thread sees it ahead of the
     * worker's onStart.
     */
    public void download(final FileEntity entity, final Callback callback) {
        post(callback::onPending);
        mExecutor.execute(() -> run(entity, callback));
    }

    private void run(final FileEntity entity, final Callback callback) {
        File target = entity.getFile();
        post(callback::onStart);
        post(() -> callback.onData(entity));
        // An existing file with coverDownload false is reported as a success with no network call;
        // onStart and onData are still sent, and the sizes stay as the caller left them.
        if (target.exists() && !entity.coverDownload) {
            finish(entity, callback, target);
            return;
        }
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            // The mkdirs result is ignored; if the folder cannot be made, opening the
            // FileOutputStream throws an IOException and the fail path runs.
            target.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(entity.url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Only 200 counts; any other status, e.g. 404, becomes an IOException handled below.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            entity.currentSize = 0;
            // -1 when the server sends no length, which selects the 64 KB step below.
            entity.totalSize = conn.getContentLengthLong();
            // about every 1 %, or every 64 KB while the length is unknown
            long step = entity.totalSize > 0 ? Math.max(entity.totalSize / 100, 1) : 64 * 1024;
            // Example: a 5,000,000-byte file gives step 50,000, so reports come near 50,000,
            // 100,000 and so on; a 50-byte file gives max(0, 1) = 1.
            long next = step;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    entity.currentSize += n;
                    // The exact last byte is skipped so the final report below is not sent twice.
                    // next advances one step per report, so when a read of up to 8192 bytes spans
                    // several steps it lags. Example: step 1,000 and reads of 8192 put next at
                    // 2000 after 8192, so every later read reports until next catches up.
                    if (entity.currentSize >= next && entity.currentSize != entity.totalSize) {
                        next += step;
                        progress(callback, entity.currentSize, entity.totalSize);
                    }
                }
            }
            // Set to the bytes actually received, so with an unknown length (-1) the last report
            // shows current equal to total.
            entity.totalSize = entity.currentSize;
            progress(callback, entity.currentSize, entity.totalSize);
            // Parsed as (exists && !delete) || !renameTo. The old file is removed first because
            // File.renameTo is not guaranteed to replace an existing file, and a failure in either
            // step fails the download.
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            finish(entity, callback, target);
        } catch (IOException e) {
            // The partial .tmp is deleted, so a later try starts from zero.
            temp.delete();
            final String message = e.toString();
            post(() -> {
                callback.onFail(message);
                if (entity.needToast) {
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } finally {
            // Runs on success and on failure alike; conn stays null if the URL could not be
            // opened.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The values are captured now, so the main thread gets this moment's sizes, not the entity's
     * later ones.
     */
    private void progress(final Callback callback, final long current, final long total) {
        post(() -> callback.onProgress(current, total));
    }

    /**
     * One posted task: onSuccess first, then the toast, then the open.
     */
    private void finish(final FileEntity entity, final Callback callback, final File file) {
        post(() -> {
            callback.onSuccess();
            if (entity.needToast) {
                Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();
            }
            if (entity.autoOpen) {
                open(file, entity.extension);
            }
        });
    }

    /** Opens the file with the app for its type: the package installer for an APK. */
    private static void open(File file, String extension) {
        // Any failure, e.g. no app for the type or no matching FileProvider, is printed, and the
        // download still counts as done.
        try {
            // For an unknown extension MimeTypeMap returns null, and the intent then has no type.
            String type = "apk".equals(extension) ? "application/vnd.android.package-archive"
                    : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the application context, not an activity, starts the
            // intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(getUriForFile(mContext, file), type);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The link another app (the installer) is handed for a downloaded file, with
     * FLAG_GRANT_READ_URI_PERMISSION. From Android 7 a file:// link may not leave the app, so
     * there the app's FileProvider (authority package + ".fileprovider") shares it.
     */
    public static Uri getUriForFile(Context context, File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
    }

    /**
     * A RemoteException from a callback is printed rather than thrown on the main thread; other
     * exceptions still propagate.
     */
    private void post(final Report report) {
        mHandler.post(() -> {
            try {
                report.run();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        });
    }
}
