// Stand-in for the ByteDance (Pangle/TT) ad SDK's TTFeedAd: a loaded native (feed) ad, its texts,
// the URLs of its images, and the views the app shows it in.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

public interface TTFeedAd {

    interface AdInteractionListener {
        void onAdClicked(View view, TTFeedAd ad);

        void onAdShow(TTFeedAd ad);
    }

    String getTitle();

    String getDescription();

    String getIconUrl();

    String getImageUrl();

    /** The small "ad" mark shown on the image. */
    String getAdLogoUrl();

    /**
     * The ad reports onAdShow once the container is on screen, and onAdClicked on each tap on
     * clickView.
     */
    void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener);
}
