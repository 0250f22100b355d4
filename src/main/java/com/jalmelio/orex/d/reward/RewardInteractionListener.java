/*
 * Relays playback callbacks of a loaded reward video to the RewardVideoLoader reached through
 * loader.owner. On show, bar click and completion, it first records on the loader's AdTracker with
 * expose, onClicked or onPlay. It then dispatches an AdEvent targeting that tracker: 44, 45 and
 * 43. Close, skip, video error and reward verification only dispatch: 47, 47, 46 and 48. Each
 * dispatch is skipped when the loader has no listener.
 */
package com.jalmelio.orex.d.reward;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jalmelio.orex.core.AdError;
import com.jalmelio.orex.core.AdEvent;

class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {

    final RewardLoadListener loader;

    RewardInteractionListener(RewardLoadListener loader) {
        this.loader = loader;
    }

    @Override
    public void onAdShow() {
        //show ad
        if(loader.owner.adData != null) {
            // The reward video has no view in this program, so a new blank View on the loader's
            // activity is handed to the tracker.
            loader.owner.adData.expose(new View(loader.owner.activity));
        }
        if(loader.owner.listener != null) {
            AdEvent event = new AdEvent().setCode(44).setTarget(loader.owner.adData);
            loader.owner.listener.dispatch(event);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        //ad clicked

        if(loader.owner.adData != null) {
            loader.owner.adData.onClicked(new View(loader.owner.activity));
        }
        if(loader.owner.listener != null) {
            AdEvent event = new AdEvent().setCode(45).setTarget(loader.owner.adData);
            loader.owner.listener.dispatch(event);
        }
    }

    @Override
    public void onAdClose() {
        if(loader.owner.listener != null) {
            AdEvent event = new AdEvent().setCode(47).setTarget(loader.owner.adData);
            loader.owner.listener.dispatch(event);
        }
    }

    //视频播放完成回调
    @Override
    public void onVideoComplete() {

        if(loader.owner.adData != null) {
            // Playback is recorded only when the video completes, not when it starts.
            loader.owner.adData.onPlay(new View(loader.owner.activity));
        }
        if(loader.owner.listener != null) {
            AdEvent event = new AdEvent().setCode(43).setTarget(loader.owner.adData);
            loader.owner.listener.dispatch(event);
        }
    }

    @Override
    public void onVideoError(){
        //视频播放失败回调，RewardVideo Fail
        if(loader.owner.listener != null) {
            // Every playback failure is reported with the same AdError 103, whatever the SDK's
            // cause.
            AdEvent event = new AdEvent()
                    .setCode(46)
                    .setTarget(loader.owner.adData)
                    .setError(new AdError(103, "VIDEO PLAY ERROR !"));
            loader.owner.listener.dispatch(event);
        }
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        //奖励校验回调,rewardVerify(是否有效），rewardAmount(奖励数量), rewardName(奖励名称)
        if(loader.owner.listener != null)
        {
            // The verification flag, amount and name are not forwarded, so event 48 is sent even
            // when rewardVerify is false.
            AdEvent event = new AdEvent().setCode(48).setTarget(loader.owner.adData);
            loader.owner.listener.dispatch(event);
        }
    }

    @Override
    public void onSkippedVideo() {
        //视频中途退出
        if(loader.owner.listener != null)
        {
            // A skip sends the same code 47 as a close, so listeners cannot tell the two apart by
            // code.
            AdEvent event = new AdEvent().setCode(47).setTarget(loader.owner.adData);
            loader.owner.listener.dispatch(event);
        }
    }
}
