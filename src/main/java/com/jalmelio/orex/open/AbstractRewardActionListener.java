/*
 * Implements each RewardActionListener callback as an empty method, letting a subclass override
 * just the load, exposure, click, close, reward or error events it cares about.
 */
package com.jalmelio.orex.open;

public class AbstractRewardActionListener implements RewardActionListener {

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailed(XError error) {
    }

    @Override
    public void onAdExposed() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onRewards() {
    }

    @Override
    public void onAdError(XError error) {
    }
}
