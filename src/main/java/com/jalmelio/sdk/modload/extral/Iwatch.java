/*
 * Receiver for package install or replace broadcasts and for connectivity changes. On an install
 * it finds downloads of that package with status 5 in the DownloadStore and sends each one's
 * "install" report through StatReporter. A two-second debounce keyed on the package name drops
 * repeated broadcasts. When Wi-Fi reports CONNECTED it calls DownloadService.resumeAll.
 */
package com.jalmelio.sdk.modload.extral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalmelio.sdk.modload.DownloadService;
import com.jalmelio.sdk.modload.SdkUtils;
import com.jalmelio.sdk.modload.data.DownloadStore;
import com.jalmelio.sdk.modload.domain.DownloadInfo;

import java.util.List;

public class Iwatch extends BroadcastReceiver {

	DownloadStore downloadStore;

	public Iwatch(DownloadStore downloadStore) {
		this.downloadStore = downloadStore;
	}

	/**
	 * Debounce state kept between broadcasts. WatchRegistrar registers a single instance, so both
	 * filters share these fields.
	 */
	long lastInstallTime = 0;
	String lastInstallPackage = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
				|| Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
			// The data string has the form "package:com.example"; cutting the scheme prefix leaves
			// the package name.
			String packageName = intent.getDataString().substring("package:"
					.length());
			// ignore repeated broadcasts for the same package arriving within two seconds
			if (packageName != null&&(!packageName.equals(lastInstallPackage)||System.currentTimeMillis()-lastInstallTime>=2000)) {
				lastInstallTime = System.currentTimeMillis();
				lastInstallPackage = packageName;
				SdkUtils.log("install received package======>"+packageName);
				List<DownloadInfo> dis = downloadStore.getDownloads();
				for (int i = 0; i < dis.size(); i++) {
					// Each matching entry is reported once per accepted broadcast, so duplicates
					// in the store report more than once.
					if (packageName.equals(dis.get(i).getPkgname())&&dis.get(i).getStatus()==5) {
						StatReporter.report("install", context, dis.get(i));
					}
				}
			}
		}else if(ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(intent.getAction())){
			try{
				ConnectivityManager conn=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if(conn!=null){	
					NetworkInfo wifi=conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					NetworkInfo mobile=conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo.State is_wifi=null;
					if(wifi!=null){
						is_wifi=wifi.getState();
					}
					NetworkInfo.State is_mobile=null;
					if(mobile!=null){
						is_mobile=mobile.getState();
					}
					// Only a CONNECTED Wi-Fi state triggers resumeAll; no Wi-Fi info or any other
					// state does nothing. Exceptions are swallowed.
					if(is_wifi!=null&&NetworkInfo.State.CONNECTED==is_wifi){
						DownloadService.resumeAll(context);
					}
				}
			}catch(Exception e){
			}
		}
		

	}
}
