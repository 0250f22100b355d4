/*
 * Registers a single Iwatch, created on the first call, under two filters: package add or replace,
 * and connectivity change. unregister detaches it from both at once.
 */
package com.jalmelio.sdk.modload.extral;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.jalmelio.sdk.modload.SdkUtils;
import com.jalmelio.sdk.modload.data.DownloadStore;

public class WatchRegistrar {
	Iwatch watcher;

	public void register(Context context, DownloadStore downloadStore) {
		if (context != null) {
			// Later calls keep the first receiver and the store it was built with; calling
			// register again registers it again.
			if (this.watcher == null) {
				this.watcher = new Iwatch(downloadStore);
			}
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
			// Package broadcasts carry a package: data URI and match only with this scheme.
			// Connectivity broadcasts carry no data, so they need their own filter.
			intentFilter.addDataScheme("package");
			context.registerReceiver(this.watcher, intentFilter);
			
			IntentFilter networkfilter=new IntentFilter();
			networkfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(this.watcher, networkfilter);
			SdkUtils.log("register watcher====>");
		}

	}

	public void unregister(Context context) {
		if (this.watcher != null && context != null) {
			// unregisterReceiver drops every filter of this receiver. A second call without a new
			// register makes Android throw IllegalArgumentException.
			context.unregisterReceiver(this.watcher);
		}
	}

	public static void handleIntent(Context context, Intent intent, DownloadStore downloadStore) {
	}
}
