package com.jalmelio.sdk.imageloader;

/**
 * Where an image comes from and how the loaded bitmap is put on the view.
 */
public class CacheConfig {

    /**
     * NET and NET_ZIP go through the disk cache (NET_ZIP shows the zip's "preview.png"). The others
     * read a local file path, an installed package name, an APK path or a resource id (as a string),
     * and are kept in memory only.
     */
    public enum LoadType {
        NET, NET_ZIP, INSTALL_APK, UNINSTALL_APK, LOCAL, RESOURCE
    }

    /**
     * NORMAL sets the bitmap as the view's image.
     */
    public enum ShowType {
        NORMAL
    }
}
