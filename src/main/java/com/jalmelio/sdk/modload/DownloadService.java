/*
 * Runs as a started service that hands intents to one DownloadManager, created lazily and held in
 * a static field. The static download and resumeAll helpers build those intents; of the six
 * command codes only download and resume-all do anything, and the rest are accepted and ignored.
 * Repeated commands within 3000 ms are dropped.
 */
package com.jalmelio.sdk.modload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.jalmelio.sdk.modload.manager.DownloadManager;
import com.jalmelio.sdk.modload.manager.DownloadManagerFactory;
import com.jalmelio.sdk.modload.domain.DownloadInfo;

public class DownloadService extends Service{
	
	private static final String TAG = "DownloadService";

	private static DownloadManager manager;
	private static final int CMD_DOWNLOAD = 100;
	private static final int CMD_PAUSE = 101;
	private static final int CMD_CANCEL = 102;
	private static final int CMD_DELETE = 103;
	private static final int CMD_RESUME_ALL = 104;
	private static final int CMD_STOP_ALL = 105;
	
	public static boolean debugEnabled = false;

	/**
	 * Set only by download, so resumeAll is also suppressed right after a download: with a
	 * download at t=0, a resumeAll at 2500 ms is dropped and one at 3000 ms is sent.
	 */
	private static long lastCommandTime = 0;

	private static DownloadInfo lastDownloadInfo = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (manager == null){
			manager = DownloadManagerFactory.create(this, null);
		}

		// START_STICKY makes the system restart the service with a null intent, and the pending
		// tasks are then resumed.
		if (intent == null){
			// 尝试恢复当前正在等待的下载
			if (manager.getTasks().size() > 0){
				manager.resumeAll();
			}
			return START_STICKY;
		}
		
		int type = intent.getIntExtra("type", 0);
		// Codes outside 100–105 are ignored, including a missing extra, which reads as 0.
		if (type < CMD_DOWNLOAD || type > CMD_STOP_ALL){
			return START_STICKY;
		}
		
		Bundle bundle = intent.getExtras();
		DownloadInfo data = null;
		if (bundle != null){
			data = (DownloadInfo)bundle.getSerializable("data");
		}
		
		switch (type) {
		case CMD_DOWNLOAD:
			if (data != null){
				// 恢复或添加下载
				manager.addTask(data);
			}
			break;

		case CMD_RESUME_ALL:
			if (manager.getTasks().size() > 0){
				manager.resumeAll();
			}
			break;

		default:
			break;
		}

		return START_STICKY;
	}

	public static void download(Context context, DownloadInfo info){
		try {
			// The same url sent again within 3000 ms of the last download is dropped; a null info
			// always passes this check.
			if (info != null && lastDownloadInfo != null && info.getUrl().equals(lastDownloadInfo.getUrl())
					&& System.currentTimeMillis() - lastCommandTime < 3000) {
				return;
			}
			lastCommandTime = System.currentTimeMillis();
			lastDownloadInfo = info;

			Intent intent = new Intent(context, DownloadService.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", info);
			intent.putExtras(bundle);
			intent.putExtra("type", CMD_DOWNLOAD);
			context.startService(intent);
		} catch (Exception e) {
		}
	}
	
	public static void resumeAll(Context context){
		try {
			if (System.currentTimeMillis() - lastCommandTime < 3000) {
				return;
			}
			Intent intent = new Intent(context, DownloadService.class);
			intent.putExtra("type", CMD_RESUME_ALL);
			context.startService(intent);
        } catch (Exception e) {
        }
	}

	@Override
	public void onDestroy() {
		// Releasing and clearing the static manager makes the next start create a fresh one.
		if (manager != null){
			manager.release();
			manager = null;
		}
		super.onDestroy();
	}
}
