/*
 * Runs APK downloads through the shared MXDownloadClient and reports every state change twice: as
 * an app-private broadcast and as a notification built on one background thread. addTask saves a
 * download in the store and starts it, unless its URL is in the running set. resumeAll restarts
 * each stored download that is neither done (5) nor running. start marks a download waiting (3),
 * and the client's callbacks then move it to 1, 2, and finally 5 or 6; at the end they clear the
 * URL from the running set and save the store. After release, updates still broadcast but no
 * longer notify.
 */
package com.jalmelio.sdk.modload.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.jalmelio.downloader.Callback;
import com.jalmelio.downloader.FileEntity;
import com.jalmelio.downloader.MXDownloadClient;
import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.downloader.entity.NotificationType;
import com.jalmelio.sdk.modload.SdkUtils;
import com.jalmelio.sdk.modload.data.DownloadStore;
import com.jalmelio.sdk.modload.domain.DownloadInfo;
import com.jalmelio.sdk.modload.extral.DownloadNotifier;
import com.jalmelio.sdk.modload.extral.WatchRegistrar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues APK downloads on MXDownloadClient (one at a time, in order), keeps their state in the
 * DownloadStore, shows it in a notification and sends it as the CALLBACK broadcast (extras id,
 * package, url, progress, size, status). While it lives, an Iwatch follows installs and Wi-Fi.
 */
public class DownloadManager {

	/**
	 * update limits this broadcast to the app's own package with setPackage, so only receivers
	 * inside the app get it.
	 */
	public static final String ACTION_CALLBACK = "com.jalmelio.sdk.modload.CALLBACK";

	private final Context context;
	private final DownloadStore store;
	private final DownloadNotifier notifier;
	private final WatchRegistrar watchRegistrar = new WatchRegistrar();
	/** URLs queued or downloading now. */
	private final Set<String> running = new HashSet<>();
	/** The notifier may fetch an icon over the network, so it runs off the main thread. */
	private final ExecutorService notifyExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Package-private; DownloadManagerFactory in this package calls it with the application
	 * context, and the watcher is registered as soon as the manager is built.
	 */
	DownloadManager(Context context, DownloadStore store) {
		this.context = context;
		this.store = store;
		this.notifier = new DownloadNotifier(context);
		watchRegistrar.register(context, store);
	}

	/** The downloads not yet done. */
	public List<DownloadInfo> getTasks() {
		// Failed (6) and never-updated (0) downloads count as unfinished, so resumeAll retries
		// them.
		List<DownloadInfo> tasks = new ArrayList<>();
		for (DownloadInfo info : store.getDownloads()) {
			if (info.getStatus() != 5) {
				tasks.add(info);
			}
		}
		return tasks;
	}

	public synchronized void addTask(DownloadInfo info) {
		// A URL already queued or downloading is ignored, so repeated calls don't start a second
		// client download; a finished or failed one is replaced in the store by the new info and
		// started again.
		if (running.contains(info.getUrl())) {
			return;
		}
		store.put(info);
		start(info);
	}

	public synchronized void resumeAll() {
		// Holding the manager's lock for the whole loop keeps addTask from starting the same URL
		// in between.
		for (DownloadInfo info : getTasks()) {
			if (!running.contains(info.getUrl())) {
				start(info);
			}
		}
	}

	public void release() {
		watchRegistrar.unregister(context);
		// Saving here matters because onProgress changes values only in memory; otherwise only
		// put, onSuccess and onFail write the store.
		store.save();
		notifyExecutor.shutdown();
	}

	private void start(final DownloadInfo info) {
		// For example, a URL ending in /apps/game.apk gives game.apk; a URL with no path gives
		// null, and the download's id is then used as the file name.
		String name = Uri.parse(info.getUrl()).getLastPathSegment();
		FileEntity entity = new FileEntity();
		// The same string is sent as the broadcast's "id" extra, so receivers can match it to this
		// entry.
		entity.id = String.valueOf(info.getCreateAt());
		entity.url = info.getUrl();
		entity.packageName = info.getPkgname();
		entity.notificationType = NotificationType.NO;
		entity.downType = DownType.AD;
		// getExternalFilesDir returns null when external storage is unavailable, and the app's
		// internal files/modload folder is used instead.
		File dir = context.getExternalFilesDir("modload");
		entity.targetFolder = (dir != null ? dir : new File(context.getFilesDir(), "modload")).getPath();
		entity.name = TextUtils.isEmpty(name) ? entity.id : name;
		// Stored before the download starts, because onSuccess measures the file at this path.
		info.setPath(entity.getFile().getPath());
		running.add(info.getUrl());
		update(info, 3);
		MXDownloadClient.getInstance().download(entity, new Callback.Stub() {
			@Override
			public void onPending() throws RemoteException {
			}

			@Override
			public void onStart() throws RemoteException {
				update(info, 1);
			}

			@Override
			public void onData(FileEntity data) throws RemoteException {
			}

			@Override
			public void onProgress(long current, long total) throws RemoteException {
				info.setProgress(current);
				info.setSize(total);
				update(info, 2);
			}

			@Override
			public void onPause() throws RemoteException {
			}

			@Override
			public void onStop() throws RemoteException {
			}

			@Override
			public void onSuccess() throws RemoteException {
				// The client's callbacks may arrive on other threads, so the running set is
				// changed under the same lock that addTask and resumeAll hold.
				synchronized (DownloadManager.this) {
					running.remove(info.getUrl());
				}
				// The size is taken from the file on disk rather than the last total reported, and
				// progress is set equal to it, so a finished download reads as complete.
				info.setSize(new File(info.getPath()).length());
				info.setProgress(info.getSize());
				update(info, 5);
				store.save();
			}

			@Override
			public void onFail(String message) throws RemoteException {
				SdkUtils.logError("download failed====>" + info.getUrl() + " " + message);
				synchronized (DownloadManager.this) {
					running.remove(info.getUrl());
				}
				// Status 6 keeps the download in getTasks, so a later resumeAll starts it again.
				update(info, 6);
				store.save();
			}
		});
	}

	/**
	 * The broadcast is a snapshot of this moment, but the notification task reads info only when
	 * it runs, so it may show values from a later update.
	 */
	private void update(final DownloadInfo info, int status) {
		info.setStatus(status);
		Intent intent = new Intent(ACTION_CALLBACK);
		intent.setPackage(context.getPackageName());
		intent.putExtra("id", String.valueOf(info.getCreateAt()));
		intent.putExtra("package", info.getPkgname());
		intent.putExtra("url", info.getUrl());
		intent.putExtra("progress", info.getProgress());
		intent.putExtra("size", info.getSize());
		intent.putExtra("status", status);
		context.sendBroadcast(intent);
		// Once release has shut the executor down, execute would throw RejectedExecutionException;
		// the broadcast above is still sent.
		if (notifyExecutor.isShutdown()) {
			return;
		}
		notifyExecutor.execute(new Runnable() {
			@Override
			public void run() {
				notifier.showNotification(info);
			}
		});
	}
}
