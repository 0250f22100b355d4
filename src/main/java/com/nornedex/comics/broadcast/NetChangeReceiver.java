package com.nornedex.comics.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Passes connectivity changes to one listener while it is registered (a screen registers it while
 * started). Registering also delivers the current state at once.
 */
public class NetChangeReceiver extends BroadcastReceiver {
    private final NetChangeListener mListener;
    private boolean mRegistered;

    public NetChangeReceiver(NetChangeListener listener) {
        mListener = listener;
    }

    public void register(Context context) {
        if (!mRegistered) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mRegistered = true;
        }
    }

    public void unregister(Context context) {
        if (mRegistered) {
            context.unregisterReceiver(this);
            mRegistered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            mListener.netChanged();
        }
    }
}
