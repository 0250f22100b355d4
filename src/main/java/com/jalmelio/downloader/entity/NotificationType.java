package com.jalmelio.downloader.entity;

/**
 * Which notification the downloader itself shows. NO: none, the caller shows its own.
 */
public enum NotificationType {
    NO
}
