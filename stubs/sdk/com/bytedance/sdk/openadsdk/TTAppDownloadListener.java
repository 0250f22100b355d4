// Stand-in for the ByteDance (Pangle/TT) ad SDK's TTAppDownloadListener: progress of an ad that
// installs an app. The placeholder ads install nothing, so it is never called here.
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
