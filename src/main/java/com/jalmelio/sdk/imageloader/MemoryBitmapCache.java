/*
 * LRU bitmap cache whose entries are weighed in kilobytes, so the maxSize ImageCache passes is a
 * kilobyte budget.
 */
package com.jalmelio.sdk.imageloader;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class MemoryBitmapCache extends LruCache<String, Bitmap> {

    final ImageCache imageCache;

    MemoryBitmapCache(ImageCache imageCache, int maxSize) {
        super(maxSize);
        this.imageCache = imageCache;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return calculateSize(key, value);
    }

    protected int calculateSize(String key, Bitmap value) {
        // A bitmap under 1 KB, say 600 bytes, rounds down to 0 and is counted as 1 so it still
        // uses budget.
        final int bitmapSize = ImageCache.getBitmapSize(value) / 1024;
        return bitmapSize == 0 ? 1 : bitmapSize;
    }
}
