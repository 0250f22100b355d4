package com.jalmelio.downloader;

import android.os.RemoteException;

/**
 * Progress of one download. MXDownloadClient calls these on the main thread, in the order
 * onPending, onStart, onData, onProgress..., then onSuccess or onFail.
 */
public interface Callback {

    void onPending() throws RemoteException;

    void onStart() throws RemoteException;

    /** The entity being downloaded; its currentSize/totalSize follow the transfer. */
    void onData(FileEntity data) throws RemoteException;

    void onProgress(long current, long total) throws RemoteException;

    void onPause() throws RemoteException;

    void onStop() throws RemoteException;

    void onSuccess() throws RemoteException;

    void onFail(String message) throws RemoteException;

    /**
     * The class callers extend (the AIDL-style name). Downloads run in the caller's process,
     * so nothing here crosses a binder.
     */
    abstract class Stub implements Callback {
    }
}
