package com.jalmelio.sdk.modload.data;

import android.content.Context;

import com.jalmelio.sdk.modload.SdkUtils;
import com.jalmelio.sdk.modload.domain.DownloadInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloads known to modload, one per URL, kept in a file of the app so that unfinished ones
 * can be resumed after the process restarts.
 */
public class DownloadStore {

	private final File file;
	private ArrayList<DownloadInfo> downloads = new ArrayList<>();

	@SuppressWarnings("unchecked")
	public DownloadStore(Context context) {
		file = new File(context.getFilesDir(), "modload_downloads");
		if (file.exists()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				downloads = (ArrayList<DownloadInfo>) in.readObject();
			} catch (Exception e) {
				SdkUtils.logError("read downloads failed====>" + e);
			}
		}
	}

	public List<DownloadInfo> getDownloads() {
		return downloads;
	}

	/** Adds the download, replacing an earlier one of the same URL, and saves. */
	public synchronized void put(DownloadInfo info) {
		for (int i = 0; i < downloads.size(); i++) {
			if (downloads.get(i).getUrl().equals(info.getUrl())) {
				downloads.remove(i);
				break;
			}
		}
		downloads.add(info);
		save();
	}

	public synchronized void save() {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(downloads);
		} catch (Exception e) {
			SdkUtils.logError("save downloads failed====>" + e);
		}
	}
}
