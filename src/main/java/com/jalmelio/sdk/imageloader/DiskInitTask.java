/*
 * Runnable that opens ImageCache's disk tier off the caller's thread, keeping any already open
 * cache.
 */
package com.jalmelio.sdk.imageloader;

class DiskInitTask implements Runnable {

    final ImageCache imageCache;

    DiskInitTask(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    @Override
    public void run() {
        imageCache.initDiskCache(false);
    }
}
