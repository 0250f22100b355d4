package com.jalmelio.downloader;

import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.downloader.entity.NotificationType;

import java.io.File;

/**
 * One file to download: the caller fills in the request fields, the downloader the sizes.
 */
public class FileEntity {
    public String id;
    public String url;
    public String packageName;
    public String notification_title;
    public long notification_id;
    public NotificationType notificationType;
    /** true: an existing target file is downloaded again; false: it counts as done. */
    public boolean coverDownload;
    public DownType downType;
    public String targetFolder;
    public String name;
    public String extension;
    /** Open the downloaded file (the installer for an APK) when done. */
    public boolean autoOpen;
    /** Toast when the download ends. */
    public boolean needToast;

    /** Bytes written so far and the full length (-1 while unknown). */
    public long currentSize;
    public long totalSize = -1;

    /** targetFolder/name.extension */
    public File getFile() {
        return new File(targetFolder, extension == null || extension.isEmpty() ? name : name + "." + extension);
    }
}
