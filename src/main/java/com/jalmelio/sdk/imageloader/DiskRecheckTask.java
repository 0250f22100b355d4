/*
 * Runnable that closes and reopens ImageCache's disk tier on a background thread, forcing a
 * recheck.
 */
package com.jalmelio.sdk.imageloader;

class DiskRecheckTask implements Runnable {

    final ImageCache imageCache;

    DiskRecheckTask(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    @Override
    public void run() {
        imageCache.initDiskCache(true);
    }
}
