package com.jalmelio.sdk.modload.domain;

import java.io.Serializable;

/**
 * One APK download: what the caller gives (url, package, notify info "title>>iconUrl", report info
 * JSON for StatReporter) and the state the manager keeps. Status: 1 started, 2 running, 3 waiting,
 * 5 done, 6 failed.
 */
public class DownloadInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private String pkgname;
	private String notifyinfo;
	private String reportinfo;
	private String path = "";
	private long size;
	private long progress;
	private int status;
	private static long lastCreateAt;
	private long createAt = nextCreateAt();

	public DownloadInfo(String url, String pkgname, String notifyinfo, String reportinfo) {
		this.url = url;
		this.pkgname = pkgname;
		this.notifyinfo = notifyinfo;
		this.reportinfo = reportinfo;
	}

	public String getUrl() {
		return url;
	}

	public String getPkgname() {
		return pkgname;
	}

	public String getNotifyinfo() {
		return notifyinfo;
	}

	public String getReportinfo() {
		return reportinfo;
	}

	/** The downloaded file, set when the download is queued. */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** The creation time in ms, moved on by one where another download took it, so that ids differ. */
	private static synchronized long nextCreateAt() {
		lastCreateAt = Math.max(System.currentTimeMillis(), lastCreateAt + 1);
		return lastCreateAt;
	}

	/** Also the download's id: its notification id and the "id" of its progress broadcast. */
	public long getCreateAt() {
		return createAt;
	}
}
