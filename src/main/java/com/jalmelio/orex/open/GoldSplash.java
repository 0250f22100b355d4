/*
 * Builds a SplashModule for an Activity and placement with listener events passed through a
 * SplashEventHandler, exposes the module's view through getView and releases the module in
 * onDestroy.
 */
package com.jalmelio.orex.open;

import android.app.Activity;
import android.view.View;

import com.jalmelio.orex.core.SplashEventHandler;
import com.jalmelio.orex.gold.module.splash.SplashModule;

public class GoldSplash {
    SplashModule mSplash;
    /**
     * Used only to build the event handler in the constructor; no method reads it afterwards.
     */
    SplashActionListener mListener;

    public GoldSplash(Activity activity, String placeid, SplashActionListener listener) {
        mListener = listener;
        mSplash = new SplashModule(activity, placeid, new SplashEventHandler(mListener));
    }

    /**
     * get view
     *
     * @return rootview, null when there is no splash
     */
    public View getView() {
        return mSplash == null ? null : mSplash.getView();
    }

    /**
     * release ad
     */
    public void onDestroy() {
        if (mSplash != null)
            mSplash.destroy();
    }
}
