package com.jalmelio.orex.d.reward;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jalmelio.orex.common.utils.AppUtils;
import com.jalmelio.orex.core.AdError;
import com.jalmelio.orex.core.AdEvent;

/**
 * Turns load results into AdEvents for the owning loader: 41 for failure, 42 for cached and 40 for
 * loaded.
 */
class RewardLoadListener implements TTAdNative.RewardVideoAdListener {

    final RewardVideoLoader owner;

    RewardLoadListener(RewardVideoLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int code, String message) {
        AppUtils.logError("PLATFORM 6 REWARDAD LOAD ERROR code---->" + code + " message: "+message);
        if(owner.listener != null) {
            AdEvent event = new AdEvent()
                    .setCode(41)
                    .setTarget(owner.adData)
                    .setError(new AdError(code, message));
            owner.listener.dispatch(event);
        }
    }

    @Override
    public void onRewardVideoCached() {
        // RewardVideo Ad cached success
        if(owner.listener != null) {
            // Code 42 follows video caching and is separate from 40, which is sent when the ad
            // object arrives.
            AdEvent event = new AdEvent()
                    .setCode(42)
                    .setTarget(owner.adData);
            owner.listener.dispatch(event);
        }
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        // A null ad is reported as a load failure (41) with a default AdError.
        if(ad == null) {
            if(owner.listener != null) {
                AdEvent event = new AdEvent()
                        .setCode(41)
                        .setTarget(owner.adData)
                        .setError(new AdError());
                owner.listener.dispatch(event);
            }
            return;
        }

        // PLATFORM 6 REWARDAD LOAD SUCCESS
        AppUtils.logError("PLATFORM 6 REWARDAD LOAD SUCCESS---->");
        owner.rewardVideoAd = ad;
        // Hides the download bar on the reward video.
        owner.rewardVideoAd.setShowDownLoadBar(false);
        owner.loaded = true;
        // Interaction and download listeners are attached only to ads that loaded. Both reach the
        // owner through this instance. Both are in place before 40, so a listener may show the ad
        // as soon as it hears that it loaded.
        owner.rewardVideoAd.setRewardAdInteractionListener(new RewardInteractionListener(this));
        owner.rewardVideoAd.setDownloadListener(new RewardDownloadListener(this));
        if(owner.listener != null) {
            AdEvent event = new AdEvent()
                    .setCode(40)
                    .setTarget(owner.adData);
            owner.listener.dispatch(event);
        }
    }
}
