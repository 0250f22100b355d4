package com.nornedex.comics.broadcast;

/**
 * Told by NetChangeReceiver whenever the network state changes.
 */
public interface NetChangeListener {
    void netChanged();
}
