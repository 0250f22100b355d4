/*
 * Background service that runs a ScheduleTaskManager for its whole lifetime: onCreate starts it,
 * onDestroy stops it and calls startService again, and startAlarmForService sets a wakeup alarm
 * that sends a start intent to this service every two hours.
 */
package com.nornedex.comics.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.nornedex.comics.utils.MXLog;

public class ComicsService extends Service {
	private ScheduleTaskManager mTimingTaskMgr;
	
	private static final int ALARM_FIRST_TIME = 1 * 1000;
	/**
	 * 2 * 60 * 60 * 1000 = 7,200,000 ms is the repeat period of the wakeup alarm; its first fire
	 * comes 1,000 ms after scheduling.
	 */
	private static final int ALARM_INTERVAL_TIME = 2 * 60 * 60 * 1000;
	public static final String ACTION_DAEMON = "com.comics.action.DAEMON_SERVICE";
	private static final String TAG = "ComicsService";
	@Override
	public void onCreate() {
		MXLog.e(TAG, "service onCreate");
		super.onCreate();
		mTimingTaskMgr = new ScheduleTaskManager(getApplicationContext());
		mTimingTaskMgr.start();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MXLog.e(TAG, "service onStartCommand==intent==" + intent + ",flags=" + flags + ",startId=" + startId);
		// START_STICKY asks the system to recreate the service after it is killed; the intent may
		// then be null, which only reaches the log here.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		MXLog.e(TAG, "service onDestroy");
		super.onDestroy();
		mTimingTaskMgr.stop();
		startSelf();
	}

	private void startSelf(){
		try {
			MXLog.e(TAG, "service startSelf()");
			Intent intent = new Intent(getApplicationContext(), ComicsService.class);
			startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final synchronized void startAlarmForService(Context context) {
		try {
			MXLog.e(TAG, "service startAlarmForService()");
			Intent intent = new Intent();
			intent.setClass(context, ComicsService.class);
			intent.setAction(ACTION_DAEMON);
			PendingIntent sender = PendingIntent.getService(context, 0, intent, 0);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// setRepeating with an equal PendingIntent replaces any earlier alarm, so repeated
			// calls keep one schedule rather than stacking alarms.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + ALARM_FIRST_TIME, ALARM_INTERVAL_TIME, sender);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
