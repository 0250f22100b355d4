/*
 * Decides how to start the screen saver from the current process and fetches its remote config. In
 * a process whose name ends in :sa or :wa it starts and binds BatteryService through
 * ServiceDaemon; in any other process it starts StartService with the pid. requestConfig runs only
 * outside those processes and hands the server response to SaverStarterCallback. isNewDay and
 * resetDayFlag keep a stored weekday to detect a change of day.
 */
package com.jalmelio.orex.gold.module.saver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.jalmelio.orex.ad.base.AdRequest;
import com.jalmelio.orex.ad.base.RequestParams;
import com.jalmelio.orex.core.SdkManager;
import com.jalmelio.orex.common.utils.AppUtils;
import com.jalmelio.orex.common.utils.LocationCache;
import com.jalmelio.orex.orig.s.service.BatteryService;
import com.jalmelio.orex.orig.s.service.StartService;

import java.util.Calendar;

public class SaverStarter {

	public static void startSaver(Context context, String pid){
		if(isSaverProcess(context)){
			startWatching(context);
		}else{
			openProcess(context,pid);
		}
	}

	/**
	 * Compares today's DAY_OF_WEEK (1 to 7) with the stored value and stores today on a mismatch.
	 * It returns true at most once per day, but a gap of exactly seven days reads as the same day,
	 * and any exception returns false.
	 */
	public static boolean isNewDay(Context context){
		try{
			int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			if (day != LocationCache.getInt(context,"init_goldconfig")){
				// save day
				LocationCache.putInt(context,"init_goldconfig",day);
				return true;
			}else{
				return false;
			}
		}catch (Exception ex){
		}
		return false;
	}

	public static void resetDayFlag(Context context){
		try{
			Calendar calendar = Calendar.getInstance();
			// Storing yesterday's weekday number makes the next isNewDay call return true; on
			// Sunday (1) it stores 0, which matches no weekday.
			LocationCache.putInt(context, "init_goldconfig",calendar.get(Calendar.DAY_OF_WEEK) - 1);
			return;
		}catch (Exception ex){
		}
		return;
	}

	public static void requestConfig(Context context, String pid){
		if(isSaverProcess(context)){
			return;
		}

		// The pid is saved before the request is sent, so it is kept even if the request fails.
		LocationCache.savePid(context,pid);

		AdRequest request = new AdRequest(RequestParams.build(context), pid);
		SdkManager.getInstance().getHttpClient().request(request.buildUrl(context), new SaverStarterCallback(context));
	}

	private static void startWatching(Context context){
		AppUtils.log("screensaver","saver starter start watching----------->");
		// 360000 ms is six minutes; getIntervalMs would raise anything below 180000.
		ServiceDaemon.initialize(context, BatteryService.class, Integer.valueOf(360000));
		BatteryService.stopRequested = false;
		ServiceDaemon.startAndBind(BatteryService.class);
	}

	private static void openProcess(Context context, String pid){
		AppUtils.log("screensaver","saver starter open process----------->");
		try {
			Intent service = new Intent(context, StartService.class);
			service.putExtra("pid",pid);
			context.startService(service);
		} catch (Exception e) {
		}
	}

	public static boolean isSaverProcess(Context context) {
		int pid = android.os.Process.myPid();
		String processName = "";
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Keeps the name of the running process whose pid matches this one; if none matches, the
		// empty name fails both suffix checks and false is returned.
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			processName = process.pid == pid ? process.processName : processName;
		}

		return processName.equals(context.getPackageName()+":sa") || processName.equals(context.getPackageName()+":wa");
	}
}
