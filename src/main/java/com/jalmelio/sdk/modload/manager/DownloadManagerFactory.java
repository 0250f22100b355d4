package com.jalmelio.sdk.modload.manager;

import android.content.Context;

import com.jalmelio.sdk.modload.data.DownloadStore;

public class DownloadManagerFactory {

	/**
	 * A null store means the app's own download store. The manager holds the application context,
	 * so it may outlive the component that creates it.
	 */
	public static DownloadManager create(Context context, DownloadStore store) {
		Context app = context.getApplicationContext();
		return new DownloadManager(app, store != null ? store : new DownloadStore(app));
	}
}
