package com.jalmelio.sdk.update;

import com.jalmelio.sdk.update.info.UpdateInfo;

/**
 * Result of MXUpdateClient.checkVersion(), called on the main thread.
 */
public interface VersionFetchListener {
    void onNewVersion(UpdateInfo updateInfo);

    /** The server's message, or R.string.error_server_access when it sent none. */
    void onAlreadyLatest(String message);

    /** The server could not be reached or its answer could not be read. */
    void onFailed();
}
