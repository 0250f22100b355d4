package com.jalmelio.orex.open;

import android.app.Activity;
import android.view.View;

import com.jalmelio.orex.core.BannerEventHandler;
import com.jalmelio.orex.gold.module.banner.BannerModule;

public class GoldBanner {
    BannerModule mBanner;
    BannerActionListener mListener;

    public GoldBanner(Activity activity, String placeid, BannerActionListener listener) {
        mListener = listener;
        // The event handler wraps the listener given here. There is no setter, so this listener
        // stays fixed for the banner's life.
        mBanner = new BannerModule(activity, placeid, new BannerEventHandler(mListener));
    }

    /**
     * load or refresh ad
     */
    public void refreshData() {
        if (mBanner != null) mBanner.refresh();
    }

    /**
     * get Ad view
     *
     * @return Ad's view, null when there is no banner
     */
    public View getView() {
        return mBanner == null ? null : mBanner.getView();
    }

    /**
     * release ad
     */
    public void onDestroy() {
        if (mBanner != null)
            mBanner.destroy();
    }

}
