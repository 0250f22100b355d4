package com.jalmelio.orex.d.splash;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * For splash ads that install an app: a finished download and an install are tracked against the
 * splash container, like show and click.
 */
class SplashDownloadListener implements TTAppDownloadListener {

    final SplashLoadListener owner;

    SplashDownloadListener(SplashLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if(owner.owner.adData != null && owner.owner.container != null) {
            owner.owner.adData.onDownload(owner.owner.container);
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        if(owner.owner.adData != null && owner.owner.container != null) {
            owner.owner.adData.onInstall(owner.owner.container);
        }
    }
}
