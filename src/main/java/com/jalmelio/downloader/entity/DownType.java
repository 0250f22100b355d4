package com.jalmelio.downloader.entity;

/**
 * What a download is for. The update library downloads its APK as AD.
 */
public enum DownType {
    AD
}
